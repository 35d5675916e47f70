/*
 * Hold-to-use item for DEAF players that wears out by total time held across all uses. Each server
 * tick of use adds one to a counter kept in the stack's custom data. Damage is set from that
 * counter's share of the configured durability time. When damage reaches the maximum, the stack
 * loses one item and method_6021 is called.
 */
package teldaza.item;

import teldaza.config.ConfigKey;
import teldaza.config.TeldazaConfig;
import teldaza.game.PlayerRole;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class SonophoneItem extends class_1792 {
    private static final String USED_TICKS_KEY = "teldaza_sonophone_used_ticks";

    public SonophoneItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8953;
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 entity) {
        return Math.max(1, (int) Math.round(TeldazaConfig.runtimeValue(entity, ConfigKey.DEAF_SONOPHONE_HOLD) * 20.0));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (!RoleItemGuard.canUse(player, PlayerRole.DEAF)) {
            return class_1271.method_22430(stack);
        }
        player.method_6019(hand);
        return class_1271.method_22428(stack);
    }

    @Override
    public void method_7852(class_1937 level, class_1309 entity, class_1799 stack, int remainingUseDuration) {
        // Rechecking the role every tick stops counting and wear as soon as the match stops
        // running or the player loses the role.
        if (level.field_9236 || !(entity instanceof class_1657 player) || !RoleItemGuard.canUse(player, PlayerRole.DEAF)) {
            return;
        }
        // Clamped to at least 1 so the division below never divides by zero.
        int totalTicks = Math.max(1, (int) Math.round(TeldazaConfig.get().value(ConfigKey.DEAF_SONOPHONE_DURABILITY) * 20.0));
        int maxDamage = stack.method_7936();
        class_9279 customData = stack.method_57825(class_9334.field_49628, class_9279.field_49302);
        // A negative stored count is treated as 0 before this tick is added.
        int usedTicks = Math.max(0, customData.method_57461().method_10550(USED_TICKS_KEY)) + 1;
        class_9279.method_57452(class_9334.field_49628, stack, tag -> tag.method_10569(USED_TICKS_KEY, usedTicks));
        // Damage follows the accumulated use time and never decreases.
        int desiredDamage = (int) Math.min(maxDamage, ((long) usedTicks * maxDamage) / totalTicks);
        // For example, with maxDamage 3000 and 60 s of durability (1200 ticks), 300 ticks held
        // gives 300 * 3000 / 1200 = 750. The long product keeps that multiplication from
        // overflowing int.
        stack.method_7974(Math.max(stack.method_7919(), desiredDamage));
        if (stack.method_7919() >= maxDamage) {
            stack.method_7934(1);
            player.method_6021();
        }
    }
}
