package dev.sentinel.client;

import net.minecraft.class_310;
import net.minecraft.class_312;

import org.lwjgl.glfw.GLFW;

/**
 * Sentinel AC - Input Verifier
 * Compares mouse input with player rotation and analyses click timing
 * to flag rotation mismatches and overly regular clicking.
 */
public class InputVerifier {
    
    private float lastMouseX = 0, lastMouseY = 0;
    private float lastYaw = 0, lastPitch = 0;
    private long lastClickTime = 0;
    private int clickCount = 0;
    private long windowStart = 0;
    /**
     * Ring buffer holding the last 20 gaps between presses, in milliseconds. Zero slots are
     * unfilled and are ignored by calculateStdDev.
     */
    private long[] clickIntervals = new long[20];
    private int intervalIndex = 0;
    private boolean wasLeftDown = false;
    
    public void tick(class_310 client) {
        if (client.field_1724 == null) return;
        
        class_312 mouse = client.field_1729;
        
        // Track mouse position
        lastMouseX = (float) mouse.method_1603();
        lastMouseY = (float) mouse.method_1604();
        
        // Track rotation changes
        lastYaw = client.field_1724.method_36454();
        lastPitch = client.field_1724.method_36455();
        
        // Track click patterns
        long window = client.method_22683().method_4490();
        boolean leftDown = GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        // Only count the moment the button goes down, not while it is held
        boolean leftPressed = leftDown && !wasLeftDown;
        wasLeftDown = leftDown;
        
        // A press under 10 ms after the previous one is dropped without moving lastClickTime. The
        // first press only sets lastClickTime, because there is no earlier press to measure from.
        if (leftPressed && System.currentTimeMillis() - lastClickTime > 10) {
            long now = System.currentTimeMillis();
            if (lastClickTime > 0) {
                clickIntervals[intervalIndex] = now - lastClickTime;
                intervalIndex = (intervalIndex + 1) % clickIntervals.length;
            }
            lastClickTime = now;
            clickCount++;
        }
        
        // Reset click counter every second
        if (System.currentTimeMillis() - windowStart > 1000) {
            // windowStart starts at 0, so the first tick opens the first window. clickIntervals is
            // not cleared here, so the spread can include gaps from earlier windows.
            windowStart = System.currentTimeMillis();
            clickCount = 0;
        }
    }
    
    /**
     * Get input data for server-side correlation checking.
     */
    public InputData getCurrentData() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return null;
        
        class_312 mouse = client.field_1729;
        long window = client.method_22683().method_4490();
        
        InputData data = new InputData();
        data.mouseX = (float) mouse.method_1603();
        data.mouseY = (float) mouse.method_1604();
        data.mouseDeltaX = data.mouseX - lastMouseX;
        data.mouseDeltaY = data.mouseY - lastMouseY;
        data.leftClick = GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        data.rightClick = GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
        data.timestamp = System.currentTimeMillis();
        
        // Player rotation
        data.playerYaw = client.field_1724.method_36454();
        data.playerPitch = client.field_1724.method_36455();
        
        // Calculate expected rotation from mouse input
        double sensitivityValue = client.field_1690.method_42495().method_41753();
        // The option value is mapped to a factor as the game turns the camera: cubed, times 8. For
        // example, 0.5 gives (0.5*0.6+0.2)^3*8 = 1, and 100 units of mouse travel then expect
        // 100*1*0.15 = 15 of rotation.
        float sensitivity = (float) (Math.pow((sensitivityValue * 0.6) + 0.2, 3) * 8);
        float expectedYawDelta = data.mouseDeltaX * sensitivity * 0.15f;
        float expectedPitchDelta = data.mouseDeltaY * sensitivity * 0.15f;
        
        data.expectedYawDelta = expectedYawDelta;
        data.expectedPitchDelta = expectedPitchDelta;
        // The stored rotation and mouse position both come from the same tick call, so both deltas
        // cover the same span. Before any tick has run, both deltas are measured from zero.
        data.actualYawDelta = data.playerYaw - lastYaw;
        data.actualPitchDelta = data.playerPitch - lastPitch;
        
        // Check for rotation mismatch (could indicate camera manipulation)
        float yawMismatch = Math.abs(data.actualYawDelta - expectedYawDelta);
        float pitchMismatch = Math.abs(data.actualPitchDelta - expectedPitchDelta);
        data.rotationMismatch = yawMismatch > 5.0f || pitchMismatch > 5.0f;
        
        // Click pattern analysis
        data.clickIntervalStdDev = calculateStdDev(clickIntervals);
        // Flags only when there were more than 10 presses in the current one-second window and the
        // gaps vary by under 5 ms.
        data.suspiciousClicking = data.clickIntervalStdDev < 5.0 && clickCount > 10;
        
        return data;
    }
    
    private double calculateStdDev(long[] values) {
        double sum = 0;
        int count = 0;
        for (long v : values) {
            if (v > 0) {
                sum += v;
                count++;
            }
        }
        // With fewer than 5 recorded gaps this returns 100, well above the 5.0 threshold, so too
        // little data never flags. Otherwise it is the population deviation: gaps
        // 100,100,100,100,110 give a mean of 102 and a deviation of 4.
        if (count < 5) return 100;
        
        double mean = sum / count;
        double variance = 0;
        for (long v : values) {
            if (v > 0) {
                variance += Math.pow(v - mean, 2);
            }
        }
        return Math.sqrt(variance / count);
    }
}
