/*
 * Checks ModScanner's output by running it on a loader that holds only the given mods and
 * comparing the whole JSON, so key order, case and counts are all fixed.
 */
package dev.sentinel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

class ModScannerTest {
    
    /**
     * Returns the Gson tree of the result; its toString gives the compact JSON that the assertions
     * compare.
     */
    private static JsonObject scan(String... mods) {
        ScanResult result = TestGame.withContextLoader(TestGame.onlyMods(mods), () -> new ModScanner().scan());
        return new Gson().toJsonTree(result).getAsJsonObject();
    }
    
    @Test
    void blacklistMatchesAreViolationsAndKeywordsOnlySuspicious() {
        // Exact id, in any case
        assertEquals("{\"type\":\"mod_scan\",\"violation\":true,\"data\":{\"detected_cheats\":[\"WURST\"],"
            + "\"suspicious_mods\":[],\"total_mods\":1}}", scan(TestGame.mod("WURST", "Wurst")).toString());
        // A blacklisted word inside the name, beside a keyword-only mod
        assertEquals("{\"type\":\"mod_scan\",\"violation\":true,\"data\":{\"detected_cheats\":[\"mymod\"],"
            + "\"suspicious_mods\":[\"fastbreakmod\"],\"total_mods\":2}}",
            scan(TestGame.mod("mymod", "My Meteor Addon"), TestGame.mod("fastbreakmod", "Fast Break")).toString());
        // A keyword alone is no violation, nor is a blacklisted word inside a longer one
        assertEquals("{\"type\":\"mod_scan\",\"violation\":false,\"data\":{\"detected_cheats\":[],"
            + "\"suspicious_mods\":[\"fastbreakmod\"],\"total_mods\":2}}",
            scan(TestGame.mod("fastbreakmod", "Fast Break"), TestGame.mod("moonlight", "Moonlight Lib")).toString());
    }
    
    @Test
    void modListKeepsOriginalCase() {
        // The id is listed as written, although matching above ignores case, as "WURST" shows.
        String json = TestGame.withContextLoader(TestGame.onlyMods(TestGame.mod("MyMod", "My Mod")),
            () -> new ModScanner().getModListJson());
        // The version comes from mod(), which always writes 1.0.
        assertEquals("[{\"id\":\"MyMod\",\"name\":\"My Mod\",\"version\":\"1.0\"}]", json);
    }
}
