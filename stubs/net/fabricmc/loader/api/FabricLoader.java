/*
 * Each call rereads every fabric.mod.json the current context loader finds and builds new
 * entrypoint instances, so results follow that loader; the real Fabric loader serves the mods it
 * loaded at launch.
 */
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Stand-in for the Fabric loader: lists one mod for each fabric.mod.json that the current thread's
 * context class loader finds, and creates the entrypoints that those files name.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public List<ModContainer> getAllMods() {
        List<ModContainer> mods = new ArrayList<>();
        try {
            Enumeration<URL> files = Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    mods.add(new ModContainer(JsonParser.parseReader(reader).getAsJsonObject()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (ModContainer mod : getAllMods()) {
            JsonObject all = mod.getMetadata().json.getAsJsonObject("entrypoints");
            if (all == null || !all.has(key)) {
                continue;
            }
            for (JsonElement name : all.getAsJsonArray(key)) {
                try {
                    Class<?> entrypoint = Class.forName(name.getAsString(), true, Thread.currentThread().getContextClassLoader());
                    entrypoints.add(type.cast(entrypoint.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
            }
        }
        return entrypoints;
    }
}
