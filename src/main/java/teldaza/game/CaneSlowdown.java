/*
 * Adds or removes one slowdown modifier, keyed by MODIFIER_ID, on the player's field_23719
 * attribute; players without that attribute are left alone.
 */
package teldaza.game;

import teldaza.Teldaza;

import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_5134;

public final class CaneSlowdown {
    private static final class_2960 MODIFIER_ID = Teldaza.id("blind_cane_slowdown");

    private CaneSlowdown() {
    }

    public static void update(class_1657 player, boolean active, double speedFactor) {
        class_1324 movement = player.method_5996(class_5134.field_23719);
        if (movement == null) {
            return;
        }
        if (!active) {
            movement.method_6200(MODIFIER_ID);
            return;
        }
        // The modifier is added only once while active. Its amount is clamp(speedFactor, 0, 1) -
        // 1, so 0.4 gives -0.6, 1.0 gives 0, and 1.5 is capped to 0.
        if (!movement.method_6196(MODIFIER_ID)) {
            movement.method_26835(new class_1322(
                    MODIFIER_ID,
                    Math.max(0.0, Math.min(1.0, speedFactor)) - 1.0,
                    class_1322.class_1323.field_6331
            ));
        }
    }

    public static void release(class_1657 player) {
        update(player, false, 1.0);
    }
}
