/*
 * Freezes a player by giving the field_23719 and field_23728 attributes a -1.0 modifier under the
 * shared MODIFIER_ID, and release removes it again. Both add and remove skip attributes the player
 * lacks. Adding is skipped when the id is already present, so repeated apply calls never stack.
 */
package teldaza.game;

import teldaza.Teldaza;

import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_5134;

public final class IntroFreeze {
    public static final class_2960 MODIFIER_ID = Teldaza.id("intro_freeze");

    private IntroFreeze() {
    }

    public static void apply(class_1657 player) {
        add(player.method_5996(class_5134.field_23719));
        add(player.method_5996(class_5134.field_23728));
    }

    public static void release(class_1657 player) {
        remove(player.method_5996(class_5134.field_23719));
        remove(player.method_5996(class_5134.field_23728));
    }

    /**
     * Only field_23719 is checked, so a player counts as frozen exactly when that attribute
     * carries the modifier.
     */
    public static boolean isFrozen(class_1657 player) {
        class_1324 movementSpeed = player.method_5996(class_5134.field_23719);
        return movementSpeed != null && movementSpeed.method_6196(MODIFIER_ID);
    }

    private static void add(class_1324 instance) {
        if (instance != null && !instance.method_6196(MODIFIER_ID)) {
            instance.method_26835(new class_1322(
                    MODIFIER_ID,
                    -1.0,
                    class_1322.class_1323.field_6331
            ));
        }
    }

    private static void remove(class_1324 instance) {
        if (instance != null) {
            instance.method_6200(MODIFIER_ID);
        }
    }
}
