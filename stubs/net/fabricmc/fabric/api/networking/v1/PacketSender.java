package net.fabricmc.fabric.api.networking.v1;

/**
 * Stand-in for the Fabric API's packet sender, handed to the join event; empty.
 */
public interface PacketSender {
}
