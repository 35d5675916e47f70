// Stand-in for Minecraft 1.21.1 net.minecraft.client.util.Window (intermediary class_1041): only what Teldaza and the
// launcher call. A hidden GLFW window whose OpenGL context is current on the client's thread (under Xvfb, Mesa).
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

public final class class_1041 {
    final long handle;
    private final int framebufferWidth;
    private final int framebufferHeight;
    private final double scaleFactor;
    private final int scaledWidth;
    private final int scaledHeight;

    /** The thread's GL context is reused when it has one (one window per process, several host runs). */
    class_1041(int width, int height, double scaleFactor) {
        long window = GLFW.glfwGetCurrentContext();
        if (window == 0L) {
            if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start (no display? run under xvfb-run -a)");
            GLFW.glfwDefaultWindowHints();
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
            GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
            GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
            GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
            GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
            window = GLFW.glfwCreateWindow(width, height, "Minecraft* 1.21.1", 0L, 0L);
            if (window == 0L) throw new IllegalStateException("GLFW could not open the window");
            GLFW.glfwMakeContextCurrent(window);
        }
        GL.createCapabilities();
        int[] w = new int[1];
        int[] h = new int[1];
        GLFW.glfwGetFramebufferSize(window, w, h);
        this.handle = window;
        this.framebufferWidth = w[0];
        this.framebufferHeight = h[0];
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
