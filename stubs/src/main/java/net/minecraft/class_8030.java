// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.ScreenRect (intermediary class_8030): only what Teldaza calls.
package net.minecraft;

/**
 * The height argument is dropped, unlike Minecraft's ScreenRect, which keeps it.
 */
public final class class_8030 {
    private final int left;
    private final int top;
    private final int width;

    public class_8030(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
    }

    public int comp_1196() {
        return width;
    }

    public int method_49618() {
        return top;
    }

    public int method_49620() {
        return left;
    }
}
