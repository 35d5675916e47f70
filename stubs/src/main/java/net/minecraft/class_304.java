// Stand-in for Minecraft 1.21.1 net.minecraft.client.option.KeyBinding (intermediary class_304): only what Teldaza
// and the keyboard call. Counts the presses of its key until they are consumed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final int code;
    private int timesPressed;

    /** Keeps only the code: keyboard keys (class_307.field_1668) are all that is modelled; nothing reads the names. */
    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.code = code;
        ALL.add(this);
    }

    /** Consumes one press, if any is left. */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /** A press of a key while no screen is open: counts it on every binding of that key. */
    static void onKeyPressed(int code) {
        for (class_304 binding : ALL) {
            if (binding.code == code) {
                binding.timesPressed++;
            }
        }
    }
}
