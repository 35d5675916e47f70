package teldaza.client.cinematic;

import teldaza.game.PlayerRole;
import teldaza.network.CinematicPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * "One down." A player is out. A dark screen shudder with a red vignette, a
 * massive title that drops in and settles with a red pulse, the subject's name
 * and role, the survival time, and a closing line about the dragon.
 */
@Environment(EnvType.CLIENT)
final class DefeatCinematic extends Cinematic {

	/**
	 * Fade-out runs for 32 ticks from tick 118, so it reaches zero exactly at tick 150, when the
	 * cinematic finishes.
	 */
	private static final int TOTAL_TICKS = 150;
	private static final int FADE_OUT_START = 118;

	/** Slow, ominous bell tolls. Pitches fall as they toll. */
	private static final int[] TOLL_TICKS = { 1, 28, 55 };
	/**
	 * Indexed in step with TOLL_TICKS, so both arrays must keep the same length.
	 */
	private static final float[] TOLL_PITCHES = { 0.60F, 0.56F, 0.52F };

	private static final int VIGNETTE_RGB = 0x8B0000;

	DefeatCinematic(CinematicPayload payload) {
		super(payload);
	}

	@Override
	protected void onTick(class_310 client, int t) {
		// Tick 1 also carries the first toll, so three sounds start together.
		if (t == 1) {
			CinematicSounds.play("defeat.impact", 0.6F, 0.55F);
			CinematicSounds.play("defeat.curse", 0.8F, 0.45F);
		}
		for (int i = 0; i < TOLL_TICKS.length; i++) {
			if (t == TOLL_TICKS[i]) {
				CinematicSounds.play("defeat.toll", TOLL_PITCHES[i], 0.8F);
			}
		}
	}

	@Override
	boolean isFinished() {
		return age() >= TOTAL_TICKS;
	}

	@Override
	boolean rendersAboveScreens() {
		return true;
	}

	@Override
	void render(class_332 graphics, class_327 font, float tickDelta) {
		float t = time(tickDelta);
		int w = graphics.method_51421();
		int h = graphics.method_51443();
		float cx = w / 2.0F;
		float cy = h / 2.0F;
		// Stays at 1 until tick 118, then falls linearly to 0 by tick 150.
		float fade = 1.0F - Easing.progress(t, FADE_OUT_START, 32.0F);

		// Heavy dimming that deepens as the title lands
		float dim = Easing.outCubic(Easing.progress(t, 0, 20.0F));
		CinematicDraw.fill(graphics, 0.0F, 0.0F, w, h, CinematicDraw.argb(0x000000, 0.82F * dim * fade));

		// Pulsing red danger vignette at the top and bottom edges
		float pulse = 0.75F + 0.25F * (float) Math.sin(t * 0.18F);
		// pulse swings between 0.5 and 1.0, so the vignette alpha breathes between 0.30 and 0.60.
		int vignette = CinematicDraw.argb(VIGNETTE_RGB, 0.60F * pulse * fade);
		int clear = CinematicDraw.argb(VIGNETTE_RGB, 0.0F);
		int band = h / 3;
		graphics.method_25296(0, 0, w, band, vignette, clear);
		// Colours are swapped relative to the top band so both gradients are strongest at the
		// screen edge.
		graphics.method_25296(0, h - band, w, h, clear, vignette);

		// A brief red impact flash
		float flash = 1.0F - Easing.progress(t, 0, 12.0F);
		if (flash > 0.0F) {
			CinematicDraw.fill(graphics, 0.0F, 0.0F, w, h, CinematicDraw.argb(0xFF1744, 0.5F * flash));
		}

		// Screen shudder on impact
		float shake = 1.0F - Easing.outCubic(Easing.progress(t, 0, 16.0F));
		// Shake decays to zero by tick 16.
		float sx = (float) Math.sin(t * 12.9F) * 6.0F * shake;
		float sy = (float) Math.cos(t * 17.3F) * 3.0F * shake;

		// "DEFEAT!" — drops in from 2.2x its fitted scale, then settles
		class_2561 title = class_2561.method_43471("cinematic.teldaza.defeat.title").method_27692(class_124.field_1067);
		float baseScale = CinematicDraw.fitScale(font, title, 4.4F, w * 0.90F);
		float drop = Easing.progress(t, 0, 7.0F);
		// Over ticks 0–7 the scale falls from 2.2× to 1× the fitted size, and inCubic makes it
		// accelerate into the landing.
		float scale = Easing.lerp(Easing.inCubic(drop), baseScale * 2.2F, baseScale);
		// Breathing starts only after landing, so the drop ends exactly on baseScale.
		if (drop >= 1.0F) {
			scale += 0.06F * (float) Math.sin(t * 0.15F); // faint ominous breathing
		}
		float titleHue = 0.5F + 0.5F * (float) Math.sin(t * 0.12F);
		int titleRgb = CinematicDraw.lerpRgb(0xFF5252, 0xB71C1C, titleHue);
		float titleAlpha = fade * Easing.progress(t, 0, 3.0F);
		CinematicDraw.text(graphics, font, title, cx + sx, cy - 30 + sy, scale, CinematicDraw.argb(titleRgb, titleAlpha));

		// Crimson strike line across the impact
		float lineW = (w / 2.0F) * Easing.outCubic(Easing.progress(t, 6, 12.0F));
		// Half-width grows to w/2 between ticks 6 and 18, so the line ends up spanning the full
		// screen; it moves with the title's shake.
		CinematicDraw.fill(graphics, cx - lineW + sx, cy - 9 + sy, cx + lineW + sx, cy - 8 + sy,
				CinematicDraw.argb(0xFF5252, 0.8F * fade));

		// Who fell, as what
		line(graphics, font, subjectLine(), cx, cy + 4.0F, 0xE0E0E0, fade * Easing.progress(t, 14, 10.0F), w);

		// Team taunt + survival time
		line(graphics, font, class_2561.method_43471("cinematic.teldaza.defeat.team"), cx, cy + 16.0F, 0xA0A0A0,
				fade * Easing.progress(t, 24, 10.0F), w);

		// The text lines fade in staggered at ticks 14, 24, 34 and 42, each over 10 ticks.
		class_2561 time = class_2561.method_43471("cinematic.teldaza.defeat.time")
				.method_27692(class_124.field_1080)
				.method_10852(class_2561.method_43470(CinematicDraw.formatDuration(payload().elapsedMillis()))
						.method_27695(class_124.field_1068, class_124.field_1067));
		line(graphics, font, time, cx, cy + 32.0F, 0xFFFFFF, fade * Easing.progress(t, 34, 10.0F), w);

		// The closing line depends on whether the dragon was already defeated.
		boolean slain = payload().dragonDefeated();
		class_2561 dragon = class_2561.method_43471(slain ? "cinematic.teldaza.defeat.dragon_slain" : "cinematic.teldaza.defeat.dragon_alive");
		line(graphics, font, dragon, cx, cy + 44.0F, 0xC080FF, fade * Easing.progress(t, 42, 10.0F), w);
	}

	/**
	 * Each line is fitted to 90% of the screen width, with 1.0 as the requested scale.
	 */
	private static void line(class_332 graphics, class_327 font, class_2561 text, float cx, float y, int rgb, float alpha, int screenW) {
		CinematicDraw.text(graphics, font, text, cx, y, CinematicDraw.fitScale(font, text, 1.0F, screenW * 0.90F), CinematicDraw.argb(rgb, alpha));
	}

	private class_2561 subjectLine() {
		String name = payload().subjectName();
		// An empty name gives the generic unknown-subject line with no role; a null role is shown
		// as "?".
		if (name.isEmpty()) {
			return class_2561.method_43471("cinematic.teldaza.defeat.subject_unknown");
		}
		PlayerRole role = payload().subjectRole();
		class_2561 roleText = role == null
				? class_2561.method_43470("?")
				: class_2561.method_43471(role.translationKey()).method_27692(role.chatColor());
		return class_2561.method_43469("cinematic.teldaza.defeat.subject", class_2561.method_43470(name)
				.method_27695(class_124.field_1068, class_124.field_1067), roleText);
	}
}
