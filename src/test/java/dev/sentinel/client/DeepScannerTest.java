/*
 * Tests the deep scan by planting one trigger per kind of detection in the shared client and
 * global state, checking the detections and the JSON head, then rescanning with only a harmless
 * mod and expecting nothing. A finally block restores every global, since other tests share the
 * running client.
 */
package dev.sentinel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.wurstclient.WurstClient;

import org.junit.jupiter.api.Test;

class DeepScannerTest {
    
    /** A player class that declares a method of a hack module. */
    static class ModulePlayer extends class_746 {
        /**
         * Only the method name matters here: the scan is expected to report it as onTick.
         */
        void onTick() {
        }
    }
    
    @Test
    void everyStageReportsThenACleanRunReportsNothing() throws Exception {
        class_310 client = TestGame.client();
        class_304[] gameKeys = client.field_1690.field_1839;
        class_746 player = client.field_1724;
        // The key with category "Wurst" is expected back with its category lowercased; the fly
        // key, in a game category, is expected to go unreported.
        client.field_1690.field_1839 = new class_304[] {
            new class_304("key.wurst.killaura", "Wurst"),
            new class_304("key.minecraft.fly", "key.categories.movement")
        };
        client.field_1724 = new ModulePlayer();
        WurstClient.INSTANCE = new WurstClient();
        // The thread name holds "wurst", and the minute's sleep keeps it alive through the scan
        // until the interrupt below.
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(60_000);
            } catch (InterruptedException ignored) {
                // Stopped by the test
            }
        }, "wurst-worker");
        thread.start();
        System.setProperty("hack.enabled", "true");
        DeepScanner scanner = new DeepScanner();
        ScanResult result;
        try {
            result = TestGame.withContextLoader(
                TestGame.mods(getClass().getClassLoader(), TestGame.mod("wurst", "Wurst")), scanner::performDeepScan);
        } finally {
            // Joining makes sure the thread is gone before the second scan runs.
            thread.interrupt();
            thread.join();
            System.clearProperty("hack.enabled");
            WurstClient.INSTANCE = null;
            client.field_1690.field_1839 = gameKeys;
            client.field_1724 = player;
        }
        assertEquals(List.of(
            "Mod: wurst (matched: wurst)",
            "Class loaded: net.wurstclient.WurstClient",
            "Keybind: key.wurst.killaura (category: wurst)",
            "Active hack instance: net.wurstclient.WurstClient",
            "Suspicious method in player class: onTick",
            "Suspicious thread: wurst-worker",
            "Suspicious system property: hack.enabled"), scanner.getDetectedHacks());
        assertTrue(new Gson().toJson(result).startsWith("{\"type\":\"deep_scan\",\"violation\":true,"));
        assertTrue(scanner.hasDetections());
        
        // A pattern inside a longer word is no hack
        result = TestGame.withContextLoader(TestGame.onlyMods(TestGame.mod("flywheel", "Flywheel")),
            scanner::performDeepScan);
        // With onlyMods the test class path is out of reach, and an empty list from the reused
        // scanner shows each run starts afresh.
        assertTrue(new Gson().toJson(result).startsWith("{\"type\":\"deep_scan\",\"violation\":false,"));
        assertEquals(List.of(), scanner.getDetectedHacks());
        assertFalse(scanner.hasDetections());
        assertTrue(scanner.isScanComplete());
    }
}
