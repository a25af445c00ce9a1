package net.minecraft.client.main;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the game's launch, the host's part: puts the jars in --gameDir's mods folder on the
 * context class loader, runs every listed mod's client entrypoint, joins a world, and fires the
 * client tick after each wait for window events (at most one game tick) until the window closes.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(".");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = Path.of(args[i + 1]);
            }
        }
        List<URL> jars = new ArrayList<>();
        if (Files.isDirectory(gameDir.resolve("mods"))) {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(gameDir.resolve("mods"), "*.jar")) {
                for (Path jar : files) {
                    jars.add(jar.toUri().toURL());
                }
            }
        }
        Thread.currentThread().setContextClassLoader(
            new URLClassLoader(jars.toArray(new URL[0]), Thread.currentThread().getContextClassLoader()));

        class_310 client = new class_310();
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        client.field_1724 = new class_746();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), new PacketSender() { }, client);
        while (!GLFW.glfwWindowShouldClose(client.method_22683().method_4490())) {
            GLFW.glfwWaitEventsTimeout(0.05);
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
    }
}
