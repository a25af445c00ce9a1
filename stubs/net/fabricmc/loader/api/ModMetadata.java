package net.fabricmc.loader.api;

import com.google.gson.JsonObject;

/**
 * Stand-in for the Fabric loader's mod metadata, read from the mod's fabric.mod.json.
 */
public class ModMetadata {
    final JsonObject json;

    ModMetadata(JsonObject json) {
        this.json = json;
    }

    public String getId() {
        return json.get("id").getAsString();
    }

    public String getName() {
        return json.has("name") ? json.get("name").getAsString() : getId();
    }

    public Version getVersion() {
        String version = json.get("version").getAsString();
        return () -> version;
    }
}
