package dev.sentinel.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Test helpers: the running game client, mods on a context class loader made for a test, and the
 * log that an action writes.
 */
final class TestGame {
    
    static class_310 client() {
        if (class_310.method_1551() == null) {
            new class_310().field_1724 = new class_746();
        }
        return class_310.method_1551();
    }
    
    static String mod(String id, String name) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"version\":\"1.0\"}";
    }
    
    /** A loader over the parent that also finds one fabric.mod.json for each given text. */
    static ClassLoader mods(ClassLoader parent, String... modJson) {
        URL[] folders = new URL[modJson.length];
        try {
            for (int i = 0; i < modJson.length; i++) {
                Path folder = Files.createTempDirectory("mod");
                Files.writeString(folder.resolve("fabric.mod.json"), modJson[i]);
                folders[i] = folder.toUri().toURL();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new URLClassLoader(folders, parent);
    }
    
    /** Only the given mods: no classes or mods of the test's own class path. */
    static ClassLoader onlyMods(String... modJson) {
        return mods(ClassLoader.getPlatformClassLoader(), modJson);
    }
    
    static <T> T withContextLoader(ClassLoader loader, Supplier<T> action) {
        ClassLoader before = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(loader);
        try {
            return action.get();
        } finally {
            Thread.currentThread().setContextClassLoader(before);
        }
    }
    
    /** What the action logs (slf4j-simple writes to System.err). */
    static String log(Runnable action) {
        PrintStream before = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setErr(before);
        }
        return out.toString();
    }
}
