// Stand-in for Minecraft 1.21.1 net.minecraft.client.Keyboard (intermediary class_309): only what Teldaza and the
// launcher call. key() plays the window's key callback; method_1466 is the game's key handling.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_309 {
    private final class_310 client;

    class_309(class_310 client) {
        this.client = client;
    }

    /** The window's key callback (GLFW action: GLFW_PRESS, GLFW_REPEAT or GLFW_RELEASE). For the launcher. */
    public void key(int key, int action) {
        class_3675.setKeyDown(key, action != GLFW.GLFW_RELEASE);
        method_1466(client.method_22683().handle, key, 0, action, 0);
    }

    public void method_1466(long window, int key, int scanCode, int action, int modifiers) {
        if (action == GLFW.GLFW_RELEASE) {
            return;
        }
        if (key == GLFW.GLFW_KEY_F3 && action == GLFW.GLFW_PRESS) {
            client.method_53526().method_53539();
            return;
        }
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.method_25404(key, scanCode, modifiers);
        } else if (action == GLFW.GLFW_PRESS) {
            // F1 hides the HUD. Escape with no screen would open the pause menu, which is not modelled.
            if (key == GLFW.GLFW_KEY_F1) {
                client.field_1690.field_1842 = !client.field_1690.field_1842;
            }
            class_304.onKeyPressed(key);
        }
    }
}
