// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.OverlayTexture (intermediary class_4608): only what
// Teldaza calls.
package net.minecraft;

public class class_4608 {
    /** Packed overlay coordinates u 0 (no white flash), v 10 (no red hurt tint). */
    public static final int field_21444 = 10 << 16;
}
