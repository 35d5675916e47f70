// Stand-in for Fabric API's PacketSender: Teldaza only receives one (ServerPlayConnectionEvents.JOIN) and
// calls nothing on it, so it has no members; the launcher passes its own.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
