package net.fabricmc.loader.api;

import com.google.gson.JsonObject;

/**
 * Stand-in for the Fabric loader's mod container: one mod that the FabricLoader stand-in lists.
 */
public class ModContainer {
    private final ModMetadata metadata;

    ModContainer(JsonObject json) {
        metadata = new ModMetadata(json);
    }

    public ModMetadata getMetadata() {
        return metadata;
    }
}
