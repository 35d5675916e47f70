/*
 * Accessory item implementing class_5151 whose use is gated on requiredRole; method_7685 always
 * reports field_6169 as its slot.
 */
package teldaza.item;

import teldaza.game.PlayerRole;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_5151;

public final class HeadAccessoryItem extends class_1792 implements class_5151 {
    private final PlayerRole requiredRole;

    public HeadAccessoryItem(class_1792.class_1793 properties, PlayerRole requiredRole) {
        super(properties);
        this.requiredRole = requiredRole;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        // Without the role, the use fails and returns the held stack unchanged; with it,
        // method_48576 from class_5151 handles the rest.
        if (!RoleItemGuard.canUse(player, requiredRole)) {
            return class_1271.method_22430(player.method_5998(hand));
        }
        return method_48576(this, level, player, hand);
    }

    @Override
    public class_1304 method_7685() {
        return class_1304.field_6169;
    }
}
