// Stand-in for Minecraft 1.21.1 net.minecraft.client.util.Window (intermediary class_1041): only what Teldaza calls.
// Sizes only; there is no native window yet (handle 0).
package net.minecraft;

public final class class_1041 {
    final long handle = 0L;
    private final int framebufferWidth;
    private final int framebufferHeight;
    private final double scaleFactor;
    private final int scaledWidth;
    private final int scaledHeight;

    class_1041(int framebufferWidth, int framebufferHeight, double scaleFactor) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        this.scaleFactor = scaleFactor;
        // A partly covered GUI pixel still counts.
        this.scaledWidth = (int) Math.ceil(framebufferWidth / scaleFactor);
        this.scaledHeight = (int) Math.ceil(framebufferHeight / scaleFactor);
    }

    public int method_4489() {
        return framebufferWidth;
    }

    public int method_4506() {
        return framebufferHeight;
    }

    public double method_4495() {
        return scaleFactor;
    }

    public int method_4486() {
        return scaledWidth;
    }

    public int method_4502() {
        return scaledHeight;
    }
}
