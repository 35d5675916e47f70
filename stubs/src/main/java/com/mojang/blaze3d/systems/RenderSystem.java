// Stand-in for Minecraft 1.21.1 com.mojang.blaze3d.systems.RenderSystem: only what Teldaza calls, done with
// LWJGL's GL on the current context.
package com.mojang.blaze3d.systems;

import org.lwjgl.opengl.GL11;

public final class RenderSystem {
    public static void viewport(int x, int y, int width, int height) {
        GL11.glViewport(x, y, width, height);
    }
}
