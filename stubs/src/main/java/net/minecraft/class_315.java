// Stand-in for Minecraft 1.21.1 net.minecraft.client.option.GameOptions (intermediary class_315): only what
// Teldaza and the launcher call, with the game's default values.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_315 {
    public boolean field_1842;
    /** Camera perspective: 0 first person, 1 third person from behind, 2 third person from the front. */
    public int perspective;
    final class_304 togglePerspectiveKey = new class_304("key.togglePerspective", class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_F5, "key.categories.misc");
    private final class_7172<Boolean> showSubtitles = new class_7172<>(false);
    private final class_7172<Double> fovEffectScale = new class_7172<>(1.0);

    class_315() {
    }

    public class_7172<Boolean> method_42443() {
        return showSubtitles;
    }

    public class_7172<Double> method_42454() {
        return fovEffectScale;
    }
}
