/*
 * Replaces the 0.2F constants in class_746's method_6007 with the DEAF_SONOPHONE_SPEED config
 * value, but only while an item is in use, that item is TeldazaItems.SONOPHONE and
 * RoleItemGuard.canUse allows the DEAF role.
 */
package teldaza.client.mixin;

import teldaza.client.state.ClientConfigState;
import teldaza.config.ConfigKey;
import teldaza.game.PlayerRole;
import teldaza.item.TeldazaItems;
import teldaza.item.RoleItemGuard;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** Replaces vanilla's item-use slowdown factor with the configured one while a deaf player uses the sonophone. */
@Environment(EnvType.CLIENT)
@Mixin(class_746.class)
public abstract class LocalPlayerMixin {
	/**
	 * require = 2 fails loading unless at least two matching constants are found; every match
	 * shares this handler, so all of them get the same value.
	 */
	@ModifyConstant(method = "method_6007", constant = @Constant(floatValue = 0.2F), require = 2)
	private float teldaza$configurableSonophoneSlowdown(float vanillaFactor) {
		class_746 player = (class_746) (Object) this;
		if (player.method_6115() && player.method_6030().method_31574(TeldazaItems.SONOPHONE) && RoleItemGuard.canUse(player, PlayerRole.DEAF)) {
			return (float) ClientConfigState.value(ConfigKey.DEAF_SONOPHONE_SPEED);
		}
		return vanillaFactor;
	}
}
