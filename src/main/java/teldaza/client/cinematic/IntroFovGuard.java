/*
 * On every client tick start, sets the option reached through method_42454() to 0 while
 * IntroFreeze reports field_1724 as frozen, and restores the stored value once it no longer does;
 * a null field_1724 counts as not frozen.
 */
package teldaza.client.cinematic;

import teldaza.game.IntroFreeze;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;

/** Garde le FOV plat pendant le freeze d'intro. */
@Environment(EnvType.CLIENT)
public final class IntroFovGuard {

	/**
	 * Null when nothing is stored; non-null exactly while the option is forced to 0, which stops a
	 * second frozen tick from overwriting the real value with 0.
	 */
	private static Double savedFovEffectScale;

	private IntroFovGuard() {
	}

	public static void register() {
		ClientTickEvents.START_CLIENT_TICK.register(IntroFovGuard::onStartTick);
	}

	private static void onStartTick(class_310 minecraft) {
		boolean frozen = minecraft.field_1724 != null && IntroFreeze.isFrozen(minecraft.field_1724);
		if (frozen && savedFovEffectScale == null) {
			savedFovEffectScale = minecraft.field_1690.method_42454().method_41753();
			minecraft.field_1690.method_42454().method_41748(0.0D);
		} else if (!frozen && savedFovEffectScale != null) {
			minecraft.field_1690.method_42454().method_41748(savedFovEffectScale);
			savedFovEffectScale = null;
		}
	}
}
