// Stand-in for Minecraft 1.21.1 net.minecraft.client.network.ClientPlayNetworkHandler (intermediary class_634):
// Teldaza only receives it from Fabric's DISCONNECT event and reads nothing from it.
package net.minecraft;

public class class_634 {
}
