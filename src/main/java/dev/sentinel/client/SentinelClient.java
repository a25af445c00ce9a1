package dev.sentinel.client;

import com.google.gson.Gson;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sentinel AC - Client entrypoint
 * Creates the scanners and registers them on the game's events: both scans when the player joins
 * a world, and input verification at the end of every client tick.
 */
public class SentinelClient implements ClientModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("SentinelAC-Client");
    private static final Gson GSON = new Gson();
    
    /**
     * Create the scanners and register them on the game's events. Results and flagged input
     * data are logged as JSON.
     */
    @Override
    public void onInitializeClient() {
        ModScanner modScanner = new ModScanner();
        DeepScanner deepScanner = new DeepScanner();
        InputVerifier inputVerifier = new InputVerifier();
        
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            LOGGER.info("[SentinelClient] Mod list: " + modScanner.getModListJson());
            LOGGER.info("[SentinelClient] Mod scan: " + GSON.toJson(modScanner.scan()));
            LOGGER.info("[SentinelClient] Deep scan: " + GSON.toJson(deepScanner.performDeepScan()));
        });
        
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Read before tick: the deltas are measured against the last tick call.
            InputData data = inputVerifier.getCurrentData();
            inputVerifier.tick(client);
            if (data != null && (data.rotationMismatch || data.suspiciousClicking)) {
                LOGGER.warn("[SentinelClient] Flagged input: " + GSON.toJson(data));
            }
        });
    }
}
