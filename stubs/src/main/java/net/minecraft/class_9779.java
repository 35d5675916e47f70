// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.RenderTickCounter (intermediary class_9779): Teldaza
// only receives it from Fabric's HudRenderCallback and reads nothing from it.
package net.minecraft;

public interface class_9779 {
}
