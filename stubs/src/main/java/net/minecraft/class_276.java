// Stand-in for Minecraft 1.21.1 net.minecraft.client.gl.Framebuffer (intermediary class_276): only what Teldaza
// calls. A post chain's target: it holds which target was last bound for drawing and whose depth it last copied.
// The game's renderer is not rebuilt here, so it owns no GL framebuffer.
package net.minecraft;

public class class_276 {
    private static class_276 boundForWriting;
    private final String name;
    private class_276 depthCopiedFrom;

    class_276(String name) {
        this.name = name;
    }

    /** Binds this target for drawing (and, in the game, optionally sets the viewport to its size). */
    public void method_1235(boolean setViewport) {
        boundForWriting = this;
    }

    public void method_29329(class_276 other) {
        depthCopiedFrom = other;
    }

    @Override
    public String toString() {
        return name + (depthCopiedFrom != null ? " (depth from " + depthCopiedFrom.name + ")" : "")
                + (boundForWriting == this ? " (bound)" : "");
    }
}
