/*
 * Runs a series of name-matching passes over the running client: loaded Fabric mods, classes
 * visible to the context class loader, registered keybinds, static fields of a few named classes,
 * methods declared on the class of the object in field_1724, thread names and system property
 * keys. Every pass appends text entries to the shared detectedHacks list and skips any entry
 * already present. performDeepScan clears that list, runs the passes in a fixed order and then
 * copies the outcome into a ScanResult. Every pass except the mod pass catches its own exceptions,
 * so a failure there logs a warning and the later passes still run.
 */
package dev.sentinel.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deep Scanner - class, keybind and runtime scan to detect hacked clients.
 * 
 * Unlike simple mod scanners, this performs deeper analysis:
 * - Scans loaded classes of the context class loader
 * - Checks for hack-specific class patterns
 * - Verifies keybinds for cheat signatures
 * - Uses reflection to inspect class internals
 * - Checks player class methods, thread names and system properties
 */
public class DeepScanner {
    private static final Logger LOGGER = LoggerFactory.getLogger("SentinelAC-DeepScanner");
    
    // Hack client class patterns
    private static final List<String> HACK_CLASS_PATTERNS = Arrays.asList(
        // Wurst Client
        "net.wurstclient", "wurst", "WurstClient", "HackList", "Hack.class",
        "net.wurstclient.hack", "net.wurstclient.hacks", "net.wurstclient.feature",
        "net.wurstclient.clickgui", "net.wurstclient.navigator",
        
        // Meteor Client
        "meteordevelopment", "meteor.client", "MeteorClient", "meteorclient",
        "minegame159", "meteor.systems", "meteor.gui",
        
        // Impact Client
        "impactdevelopment", "impact.client", "ImpactClient", "impact.module",
        "impact.gui",
        
        // Aristois Client
        "aristois", "AristoisClient", "aristois.module",
        
        // Future Client
        "future.client", "FutureClient", "future.module",
        
        // Inertia Client
        "inertia.client", "InertiaClient", "inertia.module",
        
        // LiquidBounce Client
        "liquidbounce", "LiquidBounce", "net.ccbluex", "ccbluex.liquidbounce",
        "liquidbounce.features",
        
        // Sigma Client
        "info.sigmaclient", "SigmaClient", "sigma.client",
        
        // Vape Client
        "vape.client", "VapeClient", "vape.module",
        
        // Combat Hacks
        "killaura", "KillAura", "Killaura", "aimbot", "AimBot", "Aimbot",
        "esp", "ESP", "EntityESP", "PlayerESP",
        "xray", "XRay", "Xray",
        
        // Movement Hacks
        "fly", "Flight", "FlyHack", "speed", "SpeedHack", "SpeedMine",
        "nuker", "Nuker", "AutoMine",
        "scaffold", "Scaffold", "Tower",
        
        // Player Hacks
        "reach", "ReachHack", "HitReach",
        "velocity", "AntiKB", "AntiKnockback",
        "nofall", "NoFall", "AntiFall",
        
        // Auto Hacks
        "autoclicker", "AutoClicker", "FastClick",
        "triggerbot", "TriggerBot",
        "criticals", "Criticals", "AutoCrit",
        "bhop", "BunnyHop", "Strafe",
        
        // World Hacks
        "phase", "Phase", "NoClip", "freecam", "FreeCam", "Freecam",
        
        // Render Hacks
        "tracers", "Tracers", "EntityTracers",
        "chams", "Chams", "WallHack",
        "fullbright", "FullBright", "Brightness",
        
        // Utility
        "antibot", "AntiBot", "autoarmor", "AutoArmor",
        "autototem", "AutoTotem", "crystalaura", "CrystalAura", "AutoCrystal",
        
        // Baritone
        "baritone", "Baritone",
        
        // GUI Clients
        "clickgui", "ClickGUI", "ClickGui", "hudeditor", "HUDEditor", "HudEditor",
        "modulelist", "ModuleList", "ArrayList", "hackgui", "HackGUI", "CheatMenu"
    );
    
    // Keybind patterns that indicate hack usage (toggle keys)
    private static final List<String> HACK_KEYBIND_PATTERNS = Arrays.asList(
        "killaura", "aimbot", "esp", "xray", "fly", "speed", "nuker",
        "scaffold", "reach", "velocity", "nofall", "autoclicker",
        "triggerbot", "criticals", "bhop", "phase", "freecam",
        "tracers", "chams", "fullbright", "clickgui", "hack", "toggle",
        "module", "feature", "cheat"
    );
    
    // Member patterns that indicate hack functionality
    private static final List<String> HACK_MEMBER_PATTERNS = Arrays.asList(
        "isEnabled", "isActive", "isToggled", "toggle", "enable", "disable",
        "onEnable", "onDisable", "onUpdate", "onTick", "onRender",
        "hackList", "moduleList", "featureList", "cheatList",
        "getHacks", "getModules", "getFeatures", "getCheats",
        "targetPlayer", "currentTarget", "attackTarget", "aimTarget",
        "lockTarget", "findTarget", "bypassAC", "bypass", "anticheat", "antiAC"
    );
    
    /**
     * Holds the entries from one scan. Every add is guarded by a contains check, so entries are
     * unique. The list is cleared only at the start of performDeepScan, so between scans it keeps
     * the last scan's entries.
     */
    private final List<String> detectedHacks = new ArrayList<>();
    /**
     * Set to true once the first scan has run every pass, and never set back to false, so it stays
     * true during later scans.
     */
    private boolean scanComplete = false;
    
    /**
     * Perform a complete deep scan of the system.
     */
    public ScanResult performDeepScan() {
        ScanResult result = new ScanResult("deep_scan");
        // Clearing first makes the list reflect only this scan; otherwise entries from an earlier
        // scan would carry over and mark this result as a violation.
        detectedHacks.clear();
        
        LOGGER.info("[DeepScanner] Starting deep scan...");
        
        // Each pass only appends to the shared list, so this order decides just the order of
        // entries in the final list, not which entries appear.
        scanLoadedMods(result);
        scanLoadedClasses(result);
        scanKeybinds(result);
        scanReflection(result);
        scanMixins(result);
        scanHiddenIndicators(result);
        
        scanComplete = true;
        
        // The verdict comes solely from the shared list; a pass counts toward it only by adding an
        // entry, not through the result object it is handed.
        if (!detectedHacks.isEmpty()) {
            result.setViolation(true);
            result.addData("detected_hacks", detectedHacks);
            LOGGER.warn("[DeepScanner] HACKS DETECTED: " + detectedHacks);
        } else {
            LOGGER.info("[DeepScanner] Scan complete - no hacks detected");
        }
        
        result.addData("scan_complete", true);
        // This count comes from a second, separate read of the class loader's field, and is -1
        // when that read fails.
        result.addData("classes_scanned", getLoadedClassCount());
        
        return result;
    }
    
    /**
     * Scan loaded mods for hack mod IDs and names.
     */
    private void scanLoadedMods(ScanResult result) {
        // Matching ignores case and checks for the pattern as a whole word in both the id and the
        // display name, so "fly" does not match "flywheel". There is no break, so one mod adds one
        // entry per pattern it matches. For example, id "meteorclient" adds one entry for
        // "MeteorClient" and one for "meteorclient".
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            // The lowercased copies are used only for matching, and the entry text keeps the id as
            // declared. Because patterns are lowercased too, case variants such as ESP and esp
            // test the same text, yet each adds its own entry.
            String modId = mod.getMetadata().getId().toLowerCase();
            String modName = mod.getMetadata().getName().toLowerCase();
            
            for (String pattern : HACK_CLASS_PATTERNS) {
                String lowerPattern = pattern.toLowerCase();
                if (ModScanner.containsWord(modId, lowerPattern) || ModScanner.containsWord(modName, lowerPattern)) {
                    String detection = "Mod: " + mod.getMetadata().getId() + " (matched: " + pattern + ")";
                    if (!detectedHacks.contains(detection)) {
                        detectedHacks.add(detection);
                        LOGGER.warn("[DeepScanner] Detected hack mod: " + detection);
                    }
                }
            }
        }
    }
    
    /**
     * Scan the classes loaded by the context class loader for hack-related classes.
     */
    private void scanLoadedClasses(ScanResult result) {
        try {
            // The classes seen depend on the context class loader of whichever thread calls
            // performDeepScan.
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            
            try {
                // Get all loaded classes using internal Java field
                Field classesField = ClassLoader.class.getDeclaredField("classes");
                // The field is not public. If access is refused or the field is absent, the inner
                // catch switches to the fixed-name probe in checkKnownPackages.
                classesField.setAccessible(true);
                
                @SuppressWarnings("unchecked")
                Vector<Class<?>> classes = (Vector<Class<?>>) classesField.get(classLoader);
                
                // Iterates a copy, so that classes loaded by other threads while checkClass runs
                // cannot change the Vector mid-loop and make its fail-fast iterator throw.
                for (Class<?> clazz : new ArrayList<>(classes)) {
                    checkClass(clazz);
                }
            } catch (Exception e) {
                // Reflection failed, try alternative method
                checkKnownPackages();
            }
        } catch (Exception e) {
            // Reached only by exceptions the inner handler does not absorb, such as those from
            // getting the loader or from the fallback itself.
            LOGGER.warn("[DeepScanner] Class scan error: " + e.getMessage());
        }
    }
    
    /**
     * Unlike the mod pass, this is a plain substring test on the full and simple names after
     * lowercasing, so short patterns such as esp or fly match anywhere inside a name, including
     * inside the package part.
     */
    private void checkClass(Class<?> clazz) {
        if (clazz == null) return;
        
        String className = clazz.getName().toLowerCase();
        String simpleName = clazz.getSimpleName().toLowerCase();
        
        for (String pattern : HACK_CLASS_PATTERNS) {
            String lowerPattern = pattern.toLowerCase();
            if (className.contains(lowerPattern) || simpleName.contains(lowerPattern)) {
                String detection = "Class: " + clazz.getName() + " (matched: " + pattern + ")";
                if (!detectedHacks.contains(detection)) {
                    detectedHacks.add(detection);
                    LOGGER.warn("[DeepScanner] Detected hack class: " + detection);
                }
                // Stops at the first pattern in list order that hits, so each class gives at most
                // one entry. For example, a.b.FlyHack is recorded as matching fly, because fly
                // comes before FlyHack in the list.
                break;
            }
        }
    }
    
    /**
     * Probes a fixed list of fully qualified names. Class.forName with initialize set to false
     * finds a class whenever the loader can locate it, even if nothing had loaded it yet, and runs
     * no static initializer. A ClassNotFoundException just means no entry for that name.
     */
    private void checkKnownPackages() {
        // Check specific hack client packages
        String[] hackClasses = {
            "net.wurstclient.WurstClient",
            "meteordevelopment.meteorclient.MeteorClient",
            "me.zero.client.api.ClientAPI",
            "net.ccbluex.liquidbounce.LiquidBounce",
            "com.impact.client.ImpactClient",
            "me.aristois.AristoisClient",
            "com.github.lunatrius.schematica.Schematica",
            "baritone.api.BaritoneAPI"
        };
        
        for (String hackClass : hackClasses) {
            try {
                Class.forName(hackClass, false, Thread.currentThread().getContextClassLoader());
                String detection = "Class loaded: " + hackClass;
                if (!detectedHacks.contains(detection)) {
                    detectedHacks.add(detection);
                    LOGGER.warn("[DeepScanner] Detected hack class: " + detection);
                }
            } catch (ClassNotFoundException ignored) {
                // Class not found - good
            } catch (Exception e) {
                // Other error
            }
        }
    }
    
    /**
     * Scan all registered keybinds for hack-related toggle keys.
     */
    private void scanKeybinds(ScanResult result) {
        try {
            class_310 client = class_310.method_1551();
            // If the object returned by method_1551, or its field_1690, is null, the keybind pass
            // adds nothing.
            if (client == null || client.field_1690 == null) return;
            
            // Access the allKeys array
            Field keysField = client.field_1690.getClass().getDeclaredField("field_1839");
            // getDeclaredField searches only the runtime class of field_1690 itself, not its
            // superclasses. If that class has no field_1839 field, the whole keybind stage ends
            // with a warning.
            keysField.setAccessible(true);
            // The cast requires field_1839 to hold a class_304 array; any other type throws, and
            // the catch at the end of the method ends the whole pass.
            class_304[] allKeys = (class_304[]) keysField.get(client.field_1690);
            
            for (class_304 key : allKeys) {
                // These start empty and are replaced only on success. The outer catch skips the
                // key entirely, so matching never runs on a half-filled pair.
                String keyName = "";
                String category = "";
                
                // A missing method moves on to the next lookup. Any other failure here, such as an
                // invoke error or a null name hitting toLowerCase, skips only this key through the
                // continue.
                try {
                    // Get the translation key for the keybind - try different methods
                    try {
                        // getMethod finds only public methods, inherited ones included. If neither
                        // method exists, the key's toString text is matched instead.
                        Method getTranslationKey = key.getClass().getMethod("method_1431");
                        keyName = ((String) getTranslationKey.invoke(key)).toLowerCase();
                    } catch (NoSuchMethodException e) {
                        // Try alternative method names
                        try {
                            Method getKeyTranslationKey = key.getClass().getMethod("getKeyTranslationKey");
                            keyName = ((String) getKeyTranslationKey.invoke(key)).toLowerCase();
                        } catch (NoSuchMethodException e2) {
                            // Use the name string instead
                            keyName = key.toString().toLowerCase();
                        }
                    }
                    
                    // Try to get category
                    try {
                        Method getCategory = key.getClass().getMethod("method_1423");
                        Object cat = getCategory.invoke(key);
                        if (cat instanceof String) {
                            category = ((String) cat).toLowerCase();
                        } else {
                            // A non-String category is compared through its toString text; a null
                            // return throws here, and the catch sets the category to unknown.
                            category = cat.toString().toLowerCase();
                        }
                    } catch (Exception e) {
                        // The text unknown contains no keybind pattern, so a failed category
                        // lookup never causes a match on its own.
                        category = "unknown";
                    }
                } catch (Exception e) {
                    continue;
                }
                
                // The prefix exclusion is checked inside the pattern loop, so a key named under
                // key.minecraft. or key.keyboard. tries every pattern and is never recorded, even
                // when its category matches. A key named key.foo.fly in category misc hits fly and
                // is recorded once through the break.
                for (String pattern : HACK_KEYBIND_PATTERNS) {
                    if (keyName.contains(pattern) || category.contains(pattern)) {
                        // Skip vanilla Minecraft keybinds
                        if (!keyName.startsWith("key.minecraft.") && !keyName.startsWith("key.keyboard.")) {
                            String detection = "Keybind: " + keyName + " (category: " + category + ")";
                            if (!detectedHacks.contains(detection)) {
                                detectedHacks.add(detection);
                                LOGGER.warn("[DeepScanner] Detected hack keybind: " + detection);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.warn("[DeepScanner] Keybind scan error: " + e.getMessage());
        }
    }
    
    /**
     * Use reflection to inspect loaded class internals for hack signatures.
     */
    private void scanReflection(ScanResult result) {
        try {
            // Check for hack client singleton instances
            String[] singletonClasses = {
                "net.wurstclient.WurstClient",
                "meteordevelopment.meteorclient.MeteorClient"
            };
            
            for (String className : singletonClasses) {
                try {
                    // Loading with initialize set to false defers static initialization, but
                    // reading a static field through Field.get initializes the class.
                    Class<?> clazz = Class.forName(className, false, Thread.currentThread().getContextClassLoader());
                    
                    // Check for common hack client fields
                    for (Field field : clazz.getDeclaredFields()) {
                        String fieldName = field.getName().toLowerCase();
                        // Only fields whose lowercased name is exactly instance, mc or client are
                        // read. Several non-null matches in one class still give one entry, since
                        // the entry text names only the class.
                        if (fieldName.equals("instance") || fieldName.equals("mc") || fieldName.equals("client")) {
                            field.setAccessible(true);
                            // A null receiver works only for static fields; the exceptions other
                            // fields raise land in the catch below.
                            Object instance = field.get(null);
                            if (instance != null) {
                                String detection = "Active hack instance: " + className;
                                if (!detectedHacks.contains(detection)) {
                                    detectedHacks.add(detection);
                                    LOGGER.warn("[DeepScanner] " + detection);
                                }
                            }
                        }
                    }
                } catch (ClassNotFoundException ignored) {
                    // Not loaded
                } catch (Exception ignored) {
                    // Other error
                }
            }
        } catch (Exception e) {
            LOGGER.warn("[DeepScanner] Reflection scan error: " + e.getMessage());
        }
    }
    
    /**
     * Scan the player class for methods that may indicate hack mixins.
     */
    private void scanMixins(ScanResult result) {
        try {
            // Check the client player class for hack mixins
            Class<?> playerClass = class_310.method_1551().field_1724 != null ? 
                class_310.method_1551().field_1724.getClass() : null;
            
            // If field_1724 is null, playerClass stays null and the pass adds nothing.
            if (playerClass != null) {
                // getDeclaredMethods lists only methods declared on the runtime class itself, not
                // inherited ones. Matching is a case-insensitive substring test, so onTickEnd
                // matches onTick, and the break limits each method to one entry.
                for (Method method : playerClass.getDeclaredMethods()) {
                    String methodName = method.getName().toLowerCase();
                    for (String pattern : HACK_MEMBER_PATTERNS) {
                        if (methodName.contains(pattern.toLowerCase())) {
                            String detection = "Suspicious method in player class: " + method.getName();
                            if (!detectedHacks.contains(detection)) {
                                detectedHacks.add(detection);
                                LOGGER.warn("[DeepScanner] " + detection);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.warn("[DeepScanner] Mixin scan error: " + e.getMessage());
        }
    }
    
    /**
     * Scan for signs of hidden/stealth hack clients.
     */
    private void scanHiddenIndicators(ScanResult result) {
        try {
            // Check for threads with hack-related names
            Set<Thread> threads = Thread.getAllStackTraces().keySet();
            for (Thread thread : threads) {
                String threadName = thread.getName().toLowerCase();
                // A substring test on the lowercased name, so a thread called ImpactWorker matches
                // impact. Threads that share a name add only one entry.
                if (threadName.contains("wurst") || threadName.contains("meteor") ||
                    threadName.contains("hack") || threadName.contains("cheat") ||
                    threadName.contains("impact") || threadName.contains("liquid")) {
                    String detection = "Suspicious thread: " + thread.getName();
                    if (!detectedHacks.contains(detection)) {
                        detectedHacks.add(detection);
                        LOGGER.warn("[DeepScanner] " + detection);
                    }
                }
            }
            
            // Check for hack-related system properties
            Properties props = System.getProperties();
            // stringPropertyNames includes only entries whose key and value are both strings, and
            // only the keys are matched, never the values.
            for (String key : props.stringPropertyNames()) {
                String lowerKey = key.toLowerCase();
                if (lowerKey.contains("wurst") || lowerKey.contains("meteor") ||
                    lowerKey.contains("hack") || lowerKey.contains("cheat")) {
                    String detection = "Suspicious system property: " + key;
                    if (!detectedHacks.contains(detection)) {
                        detectedHacks.add(detection);
                        LOGGER.warn("[DeepScanner] " + detection);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.warn("[DeepScanner] Hidden indicator scan error: " + e.getMessage());
        }
    }
    
    /**
     * Reads the same non-public loader field as the class pass and returns its size, or -1 when
     * the read fails for any reason.
     */
    private int getLoadedClassCount() {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Field classesField = ClassLoader.class.getDeclaredField("classes");
            classesField.setAccessible(true);
            
            @SuppressWarnings("unchecked")
            Vector<Class<?>> classes = (Vector<Class<?>>) classesField.get(classLoader);
            return classes.size();
        } catch (Exception e) {
            return -1;
        }
    }
    
    public List<String> getDetectedHacks() {
        // Returns a copy, so callers cannot change the shared list that the next scan clears and
        // refills.
        return new ArrayList<>(detectedHacks);
    }
    
    public boolean hasDetections() {
        // Reflects the most recent scan, and is false before any scan has run.
        return !detectedHacks.isEmpty();
    }
    
    public boolean isScanComplete() {
        return scanComplete;
    }
}
