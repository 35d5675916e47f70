// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.Selectable (intermediary class_6379): narration is not
// modelled; only Screen.addDrawableChild's type bound needs it.
package net.minecraft;

public interface class_6379 {
}
