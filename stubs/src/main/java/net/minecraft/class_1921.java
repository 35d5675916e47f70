// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.RenderLayer (intermediary class_1921): only what
// Teldaza calls. A layer is its kind and its texture; one instance per texture, as in the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1921 {
    private static final Map<class_2960, class_1921> ENTITY_CUTOUT_NO_CULL = new HashMap<>();
    private final String name;
    private final class_2960 texture;

    private class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    public static class_1921 method_23578(class_2960 texture) {
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture, id -> new class_1921("entity_cutout_no_cull", id));
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
