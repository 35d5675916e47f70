/*
 * Two hooks share static state: each client tick end loads BLIND_EFFECT into class_757 through
 * GameRendererAccessor, pushes acuity and config uniforms and forces subtitles on; after world
 * rendering, captureWorldDepth hands the main target to the effect's teldaza_blind_world target.
 * When the constraint ends, the effect is cleared, subtitles restored and method_3167 called with
 * the camera entity.
 */
package teldaza.client.render;

import teldaza.Teldaza;
import teldaza.client.mixin.GameRendererAccessor;
import teldaza.client.state.ClientConfigState;
import teldaza.client.state.ClientSessionState;
import teldaza.config.ConfigKey;
import teldaza.item.TeldazaItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_276;
import net.minecraft.class_279;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/** Loads the blind post-processing shader and forces subtitles on while the blind constraint is active. */
@Environment(EnvType.CLIENT)
public final class BlindVisionRenderer {
	private static final String WORLD_DEPTH_TARGET = "teldaza_blind_world";
	private static final class_2960 BLIND_EFFECT = Teldaza.id("shaders/post/blind.json");

	private static class_279 loadedBlindEffect;
	private static boolean constraintWasActive;
	/**
	 * Boxed so null means nothing saved; holds the player's subtitle setting from before the
	 * constraint.
	 */
	private static Boolean subtitlesBeforeConstraint;
	/**
	 * Ticks left before retrying a failed load; set to 20 after each failure, so a failing shader
	 * is not retried every tick.
	 */
	private static int retryCooldown;

	private BlindVisionRenderer() {
	}

	public static void register() {
		ClientTickEvents.END_CLIENT_TICK.register(BlindVisionRenderer::onEndClientTick);
		WorldRenderEvents.LAST.register(context -> captureWorldDepth(class_310.method_1551()));
	}

	public static void captureWorldDepth(class_310 minecraft) {
		// Also skips when the renderer's current effect is no longer the one loaded here.
		if (!ClientSessionState.blindConstraintIsActive()
		|| loadedBlindEffect == null
		|| minecraft.field_1773.method_3183() != loadedBlindEffect) {
			return;
		}
		class_276 worldDepth = loadedBlindEffect.method_1264(WORLD_DEPTH_TARGET);
		if (worldDepth == null) {
			return;
		}
		class_276 mainTarget = minecraft.method_1522();
		worldDepth.method_29329(mainTarget);
		mainTarget.method_1235(false);
	}

	private static void onEndClientTick(class_310 minecraft) {
		boolean shouldApply = minecraft.field_1687 != null && ClientSessionState.blindConstraintIsActive();
		if (shouldApply) {
			updateUniforms(minecraft);
			// Saved only on the first active tick, before forcing subtitles on, so the player's
			// own choice is what gets restored.
			if (!constraintWasActive) {
				subtitlesBeforeConstraint = minecraft.field_1690.method_42443().method_41753();
				minecraft.field_1690.method_42443().method_41748(true);
			}
			constraintWasActive = true;
			if (loadedBlindEffect != null && minecraft.field_1773.method_3183() == loadedBlindEffect) {
				retryCooldown = 0;
				return;
			}
			if (retryCooldown > 0) {
				retryCooldown--;
				return;
			}
			((GameRendererAccessor)minecraft.field_1773).teldaza$loadEffect(BLIND_EFFECT);
			loadedBlindEffect = minecraft.field_1773.method_3183();
			// A null result means loading failed, so twenty ticks pass before the next attempt.
			retryCooldown = loadedBlindEffect == null ? 20 : 0;
		} else if (constraintWasActive) {
			// Runs once on the falling edge and clears whatever effect class_757 currently holds.
			minecraft.field_1773.method_3207();
			loadedBlindEffect = null;
			constraintWasActive = false;
			retryCooldown = 0;
			if (subtitlesBeforeConstraint != null) {
				minecraft.field_1690.method_42443().method_41748(subtitlesBeforeConstraint);
				subtitlesBeforeConstraint = null;
			}
			class_1297 cameraEntity = minecraft.method_1560();
			if (cameraEntity != null) {
				minecraft.field_1773.method_3167(cameraEntity);
			}
		}
	}

	private static void updateUniforms(class_310 minecraft) {
		// Uniforms run before loading in onEndClientTick, so on the first active tick nothing is
		// set; values arrive from the next tick.
		if (loadedBlindEffect == null || minecraft.field_1724 == null) {
			return;
		}
		float outside = ClientSessionState.localAcuity();
		boolean monocle = minecraft.field_1724.method_6118(class_1304.field_6169).method_31574(TeldazaItems.MONOCLE);
		// With TeldazaItems.MONOCLE in slot field_6169, inside acuity never falls below outside;
		// e.g. outside 0.2 with config 0.6 gives 0.6, while outside 0.8 stays 0.8.
		float inside = monocle
			? Math.max(outside, (float)ClientConfigState.value(ConfigKey.BLIND_MONOCLE_INSIDE))
			: outside;
		loadedBlindEffect.method_57799("OutsideAcuity", outside);
		loadedBlindEffect.method_57799("InsideAcuity", inside);
		loadedBlindEffect.method_57799("MonocleRadius", (float)ClientConfigState.value(ConfigKey.BLIND_MONOCLE_RADIUS));
		loadedBlindEffect.method_57799("MonocleFadeWidth", (float)ClientConfigState.value(ConfigKey.BLIND_MONOCLE_FADE));
		loadedBlindEffect.method_57799("BlurIntensity", (float)ClientConfigState.value(ConfigKey.BLIND_BLUR));
		loadedBlindEffect.method_57799("BlurRadius", (float)ClientConfigState.value(ConfigKey.BLIND_BLUR_RADIUS));
		loadedBlindEffect.method_57799("NearSharpBlocks", (float)ClientConfigState.value(ConfigKey.BLIND_NEAR_SHARP));
		loadedBlindEffect.method_57799("HazeIntensity", (float)ClientConfigState.value(ConfigKey.BLIND_HAZE));
		loadedBlindEffect.method_57799("VignetteIntensity", (float)ClientConfigState.value(ConfigKey.BLIND_VIGNETTE));
	}
}
