// Stand-in for Minecraft 1.21.1 net.minecraft.client.util.InputUtil (intermediary class_3675): only what Teldaza
// calls. Which keys are down comes from the keyboard callback (class_309.key), the one way keys arrive here.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_3675 {
    private static final Set<Integer> DOWN = new HashSet<>();

    /** One window only, so the window handle is not needed to answer. */
    public static boolean method_15987(long window, int key) {
        return DOWN.contains(key);
    }

    static void setKeyDown(int key, boolean down) {
        if (down) {
            DOWN.add(key);
        } else {
            DOWN.remove(key);
        }
    }

    public enum class_307 {
        field_1668
    }
}
