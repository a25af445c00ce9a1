package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_310;
import net.minecraft.class_634;

/**
 * Stand-in for the Fabric API's join event, fired by the launch stand-in when the player joins a
 * world.
 */
public final class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(listeners -> (handler, sender, client) -> {
        for (Join listener : listeners) {
            listener.onPlayReady(handler, sender, client);
        }
    });

    public interface Join {
        void onPlayReady(class_634 handler, PacketSender sender, class_310 client);
    }
}
