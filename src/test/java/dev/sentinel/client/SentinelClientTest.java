package dev.sentinel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The start and input verification, through the entrypoint that fabric.mod.json names and the
 * game's events, as the launch runs them.
 */
class SentinelClientTest {
    private static class_310 client;
    private static List<ClientModInitializer> entrypoints;
    private static Robot robot;
    
    @BeforeAll
    static void start() throws Exception {
        client = TestGame.client();
        entrypoints = FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class);
        entrypoints.forEach(ClientModInitializer::onInitializeClient);
        robot = new Robot();
        int[] x = new int[1];
        int[] y = new int[1];
        GLFW.glfwGetWindowPos(client.method_22683().method_4490(), x, y);
        robot.mouseMove(x[0] + 200, y[0] + 200);
        tick();
    }
    
    /** Handles the window's pending events, then logs what END_CLIENT_TICK logs. */
    private static String tick() {
        GLFW.glfwPollEvents();
        return TestGame.log(() -> ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client));
    }
    
    /**
     * Presses and releases the left button and ticks each, the ticks that see the presses the
     * given gaps apart, so that the window's event latency does not spread them.
     */
    private static String click(long... gaps) throws Exception {
        StringBuilder log = new StringBuilder();
        long next = System.currentTimeMillis() + 100;
        for (int i = 0; i <= gaps.length; i++) {
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            waitUntilButtonIs(GLFW.GLFW_PRESS);
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
            log.append(tick());
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            waitUntilButtonIs(GLFW.GLFW_RELEASE);
            log.append(tick());
            next += i < gaps.length ? gaps[i] : 0;
        }
        return log.toString();
    }
    
    private static void waitUntilButtonIs(int state) {
        while (GLFW.glfwGetMouseButton(client.method_22683().method_4490(), GLFW.GLFW_MOUSE_BUTTON_LEFT) != state) {
            GLFW.glfwWaitEventsTimeout(0.05);
        }
    }
    
    @Test
    void entrypointRunsBothScansWhenThePlayerJoins() {
        assertEquals(1, entrypoints.size());
        assertTrue(entrypoints.get(0) instanceof SentinelClient);
        String log = TestGame.log(() -> ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, client));
        assertTrue(log.contains("Mod list: [{\"id\":\"sentinel\",\"name\":\"Sentinel\",\"version\":\"1.0.0\"}]"), log);
        assertTrue(log.contains("Mod scan: {\"type\":\"mod_scan\",\"violation\":false,"), log);
        assertTrue(log.contains("Deep scan: {\"type\":\"deep_scan\","), log);
    }
    
    @Test
    void turnWithoutMouseMoveIsFlaggedAndFollowedMoveIsNot() {
        tick();
        client.field_1724.yaw += 30;
        assertTrue(tick().contains("\"actualYawDelta\":30.0,\"actualPitchDelta\":0.0,\"rotationMismatch\":true"));
        // 100 units of mouse travel at sensitivity 0.5 turn the game's camera by 15
        robot.mouseMove((int) client.field_1729.method_1603() + 100, (int) client.field_1729.method_1604());
        client.field_1724.yaw += 15;
        assertEquals("", tick());
    }
    
    @Test
    void evenlySpacedClicksAreFlaggedUnevenOnesAreNot() throws Exception {
        // A tick over a second after the last one opens a new one-second window.
        Thread.sleep(1100);
        tick();
        // Clicking on through two one-second windows gives the check a second chance, should the
        // machine's scheduling spread the presses in one of them.
        long[] even = new long[35];
        Arrays.fill(even, 60);
        assertTrue(click(even).contains("\"suspiciousClicking\":true"));
        Thread.sleep(1100);
        tick();
        assertFalse(click(20, 100, 20, 100, 20, 100, 20, 100, 20, 100, 20).contains("\"suspiciousClicking\":true"));
    }
    
    @Test
    void withoutPlayerTickDoesNothing() {
        class_746 player = client.field_1724;
        client.field_1724 = null;
        try {
            assertEquals("", tick());
        } finally {
            client.field_1724 = player;
        }
    }
}
