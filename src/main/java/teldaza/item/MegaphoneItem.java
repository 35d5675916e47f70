/*
 * Hold-to-use item for MUTE players whose hold length comes from the config. A cooldown starts
 * when the hold finishes, or when it is released after at least 5 ticks. use checks the same
 * tracker that applyCooldown writes to, so a player on cooldown cannot start a new hold.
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
import net.minecraft.class_3222;

public final class MegaphoneItem extends class_1792 {
    public MegaphoneItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8953;
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 entity) {
        // Converts seconds to ticks: 2.5 s gives 50 ticks, and 0 or negative values are raised to
        // 1 tick.
        return Math.max(1, (int) Math.round(TeldazaConfig.runtimeValue(entity, ConfigKey.MUTE_MEGAPHONE_DURATION) * 20.0));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (!RoleItemGuard.canUse(player, PlayerRole.MUTE) || player.method_7357().method_7904(this)) {
            return class_1271.method_22430(stack);
        }
        player.method_6019(hand);
        return class_1271.method_22428(stack);
    }

    /**
     * With a 50-tick hold, releasing at 47 ticks remaining (3 elapsed) costs nothing, while
     * releasing at 45 remaining (5 elapsed) starts the cooldown.
     */
    @Override
    public void method_7840(class_1799 stack, class_1937 level, class_1309 entity, int remainingUseDuration) {
        // Releasing early only costs a cooldown once the megaphone was held for a few ticks.
        if (!level.field_9236
                && entity instanceof class_3222 player
                && method_7881(stack, entity) - remainingUseDuration >= 5) {
            applyCooldown(player);
        }
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 level, class_1309 entity) {
        if (!level.field_9236 && entity instanceof class_3222 player) {
            applyCooldown(player);
        }
        // The stack is returned as is, so finishing a hold uses nothing up.
        return stack;
    }

    private void applyCooldown(class_3222 player) {
        // Reads the global config value rather than runtimeValue: 1.5 s gives 30 ticks, and
        // negatives clamp to 0.
        int ticks = Math.max(0, (int) Math.round(TeldazaConfig.get().value(ConfigKey.MUTE_MEGAPHONE_COOLDOWN) * 20.0));
        player.method_7357().method_7906(this, ticks);
    }
}
