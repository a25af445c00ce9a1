package dev.sentinel.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/**
 * Sentinel AC - Mod Scanner
 * Scans loaded Fabric mods against a blacklist of known hack clients
 * and a list of suspicious keywords.
 */
public class ModScanner {
    
    // Blacklist of known hack clients and modules
    private static final Set<String> BLACKLISTED_MODS = new HashSet<>(Arrays.asList(
        // Popular Hack Clients
        "wurst", "wurstclient", "wurst-client",
        "meteor", "meteor-client", "meteorclient",
        "aristois",
        "inertia",
        "impact", "impactclient",
        "lambda", "lambdaclient", "lambda-client",
        "kami", "kamiblue", "kami-blue",
        "salhack", "sal-hack",
        "future", "futureclient",
        "rusherhack", "rusher",
        "konas", "konasclient",
        "phobos",
        "gamesense", "game-sense",
        "pyro", "pyroclient",
        "trollhack", "troll-hack",
        "abyss", "abyssclient",
        "cornos",
        
        // LiquidBounce variants
        "liquidbounce", "liquid-bounce",
        "fdpclient", "fdp",
        
        // Other Popular Clients
        "azura", "azuraclient",
        "skilled", "skilledclient",
        "flavor", "prestige",
        "exhibition",
        "rise", "riseclient",
        "novoline",
        "moon", "moonclient",
        "tenacity",
        "hanabi",
        "remix", "remixclient",
        "xulu", "xuluclient",
        
        // Utility/Modules
        "forgehax", "forge-hax",
        "baritone",
        "freecam", "free-cam",
        "tweakeroo",
        "litematica",
        "minihud",
        "itemscroller",
        "tweakermore",
        "omnimc", "omni-mc",
        
        // Others
        "vape", "vapeclient", "vape-client",
        "drip", "dripclient",
        "antic", "anticlient",
        "sigma", "sigmaclient",
        "flux", "fluxclient",
        "astolfo", "astolfoclient",
        "zeroday", "zerodayclient",
        "autumn", "autumnclient"
    ));
    
    // Suspicious patterns that might indicate a hidden cheat
    private static final Set<String> SUSPICIOUS_KEYWORDS = new HashSet<>(Arrays.asList(
        "hack", "hax", "cheat", "exploit", "bypass",
        "killaura", "kill-aura", "aimbot", "aim-bot",
        "xray", "x-ray", "esp", "wallhack", "wall-hack",
        "fly", "flight", "speed", "speedhack",
        "nuker", "autoclicker", "auto-clicker", "autoclick",
        "reach", "velocity", "antikb", "anti-kb",
        "noslowdown", "scaffold", "bhop", "bunny-hop", "bunnyhop",
        "fastplace", "fastbreak", "nofall", "no-fall",
        "criticals", "crit", "antibot", "anti-bot",
        "timer", "blink", "phase", "clip", "noclip",
        "jesus", "waterwalk", "water-walk",
        "autosprint", "auto-sprint", "step", "highjump",
        "triggerbot", "trigger-bot", "aimassist", "aim-assist",
        "autoarmor", "auto-armor", "autototem", "auto-totem",
        "autoeat", "auto-eat", "autogap", "auto-gap",
        "bowaimbot", "bow-aimbot", "autobow", "auto-bow",
        "crystalaura", "crystal-aura", "autocrystal",
        "surround", "autosurround", "holefiller", "hole-filler",
        "selfbow", "self-bow", "autotrap", "auto-trap"
    ));
    
    /**
     * Perform a scan of loaded mods.
     */
    public ScanResult scan() {
        ScanResult result = new ScanResult("mod_scan");
        List<String> detectedCheats = new ArrayList<>();
        List<String> suspiciousMods = new ArrayList<>();
        
        // Scan loaded Fabric mods
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            // Every blacklist entry and keyword is lowercase, so lowercasing the id and name makes
            // all matching case-insensitive.
            String modId = mod.getMetadata().getId().toLowerCase();
            String modName = mod.getMetadata().getName().toLowerCase();
            
            // Check exact blacklist match
            if (BLACKLISTED_MODS.contains(modId)) {
                detectedCheats.add(mod.getMetadata().getId());
                result.setViolation(true);
                continue;
            }
            
            // Check if mod ID or name contains any blacklisted keywords as a whole word
            for (String blacklisted : BLACKLISTED_MODS) {
                if (containsWord(modId, blacklisted) || containsWord(modName, blacklisted)) {
                    detectedCheats.add(mod.getMetadata().getId());
                    result.setViolation(true);
                    break;
                }
            }
            
            // Check for suspicious keywords
            for (String keyword : SUSPICIOUS_KEYWORDS) {
                if (modId.contains(keyword) || modName.contains(keyword)) {
                    suspiciousMods.add(mod.getMetadata().getId());
                    break;
                }
            }
        }
        
        // Only blacklist hits set the violation. Keyword hits are reported only as data.
        result.addData("detected_cheats", detectedCheats);
        result.addData("suspicious_mods", suspiciousMods);
        result.addData("total_mods", FabricLoader.getInstance().getAllMods().size());
        
        return result;
    }
    
    /**
     * Whether the text holds the word with no letter or digit right before or after it, so
     * "moon" is found in "moon-client" but not in "moonlight".
     */
    static boolean containsWord(String text, String word) {
        return Pattern.compile("(?<![a-z0-9])" + Pattern.quote(word) + "(?![a-z0-9])").matcher(text).find();
    }
    
    /**
     * Get the id, name and version of all loaded mods as a JSON array.
     */
    public String getModListJson() {
        JsonArray mods = new JsonArray();
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            // Uses the original-case id and name, not the lowercase forms used for matching.
            JsonObject modInfo = new JsonObject();
            modInfo.addProperty("id", mod.getMetadata().getId());
            modInfo.addProperty("name", mod.getMetadata().getName());
            modInfo.addProperty("version", mod.getMetadata().getVersion().getFriendlyString());
            mods.add(modInfo);
        }
        return new Gson().toJson(mods);
    }
}
