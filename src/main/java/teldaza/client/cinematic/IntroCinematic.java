/*
 * Plays the match intro. The constructor fixes the local role and derives every phase tick from
 * the payload duration. onTick and onStateChanged play sounds and decide when the intro switches
 * to GO or is cancelled. render draws the letterbox, roster, roulette, countdown or GO from the
 * same timeline. goAge and cancelAge are each set at most once and read by all of these paths:
 * once either is set, ticking stops, render closes the bars, and isFinished can report completion.
 * Outside a cancel, the timeout in onTick makes GO fire by goTick plus the wait.
 */
package teldaza.client.cinematic;

import teldaza.client.state.ClientSessionState;
import teldaza.game.GameState;
import teldaza.game.PlayerRole;
import teldaza.network.CinematicPayload;
import teldaza.network.RoleEntry;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;

/**
 * Match intro.
 *
 * <p>Open with letterbox bars, show a <b>team roster</b> (every player's role
 * at a glance), spin the role roulette up to the assignment with a climbing
 * tick, then a 3 · 2 · 1 whose final count waits for the server's start signal
 * (a return to standby cancels it) and ends in a <i>GO!</i> once the match
 * actually runs.
 *
 * <p>Timing scales with {@link CinematicPayload#durationTicks()}. Preview mode
 * picks a random role when none is assigned and ignores the server state.
 */
@Environment(EnvType.CLIENT)
final class IntroCinematic extends Cinematic {

	/**
	 * Roles in declaration order. A role's ordinal is its slot on the reel, which totalSteps and
	 * the reel lookup rely on.
	 */
	private static final PlayerRole[] REEL = PlayerRole.values();

	/** Lower bound for the tick at which the timeline reaches GO. */
	private static final int MIN_GO_TICK = 60;

	/**
	 * Length of the reveal pop and of the background dim fade after GO.
	 */
	private static final int REVEAL_POP_TICKS = 8;

	private static final int BASE_LOOPS = 5;
	private static final float REEL_SPACING = 30.0F;
	private static final float ROLE_SCALE = 3.0F;

	private static final int[] COUNT_COLORS = { 0xFF5555, 0xFFAA00, 0xFFFF55 };
	/**
	 * Index 0 is the "3", so the pitch rises as the count falls.
	 */
	private static final float[] COUNT_PITCHES = { 0.707F, 0.749F, 0.794F };

	/** Bright green "GO". */
	private static final int GO_COLOR = 0x55FF55;
	private static final int GO_HOLD_TICKS = 24;
	private static final int CLOSE_TICKS = 14;
	private static final int CANCEL_TICKS = 10;

	/** How long past the final count to wait for the server's start before going anyway. */
	private static final int MAX_WAIT_FOR_SERVER = 60;

	private static final float LETTERBOX_FRACTION = 0.12F;

	private final PlayerRole role;
	private final int totalSteps;

	// Timing derived from the payload duration
	private final int goTick;
	private final int openTicks;
	private final int spinStart;
	private final int spinTicks;
	private final int spinEnd;
	private final int countStep;
	private final int countdownStart;
	private final int rouletteFadeStart;

	/**
	 * lastReelStep starts at -1 so the first step, 0, already counts as a change and plays a tick.
	 * goAge and cancelAge stay -1 until GO or a cancel happens, then hold the tick at which it
	 * happened.
	 */
	private int lastReelStep = -1;
	private int goAge = -1;
	private int cancelAge = -1;

	IntroCinematic(CinematicPayload payload) {
		super(payload);

		PlayerRole resolved = ClientSessionState.localRole().orElse(null);
		if (resolved == null && payload.preview()) {
			resolved = REEL[ThreadLocalRandom.current().nextInt(REEL.length)];
		}
		this.role = resolved;
		// A null role skips the reel. Otherwise totalSteps spins BASE_LOOPS full turns and then
		// stops on the role, because step totalSteps modulo the reel length equals the role's
		// ordinal; for example, ordinal 2 lands on REEL[2].
		this.totalSteps = this.role == null
				? 0
				: BASE_LOOPS * REEL.length + this.role.ordinal();

		// Example with a duration of 100: goTick 100, openTicks 8, spinStart 6, countStep 16,
		// countdownStart 52 (counts at 52, 68 and 84), spinEnd max(18, min(46, 36)) = 36,
		// spinTicks 30, and rouletteFadeStart 46. Durations below 60 are raised to 60 first.
		this.goTick = Math.max(MIN_GO_TICK, payload.durationTicks());
		this.openTicks = Math.max(6, Math.min(12, Math.round(this.goTick * 0.08F)));
		this.spinStart = Math.max(2, this.openTicks - 2);
		this.countStep = Math.max(8, Math.min(20, this.goTick / 6));
		this.countdownStart = this.goTick - 3 * this.countStep;
		// spinEnd falls at least 12 ticks after spinStart. Past that floor, the spin lasts 30% of
		// goTick clamped to 18..60 ticks, ending no later than six ticks before the countdown.
		this.spinEnd = Math.max(this.spinStart + 12,
				Math.min(this.countdownStart - 6, this.spinStart + Math.max(18, Math.min(60, Math.round(this.goTick * 0.30F)))));
		this.spinTicks = this.spinEnd - this.spinStart;
		this.rouletteFadeStart = this.countdownStart - 6;
	}

	@Override
	protected void onTick(class_310 client, int t) {
		// After GO or a cancel, sounds and state checks stop; render alone handles the closing.
		if (this.goAge >= 0 || this.cancelAge >= 0) {
			return;
		}

		if (t == 1) {
			CinematicSounds.play("intro.open", 1.0F, 0.60F);
		}

		if (this.role != null && t >= this.spinStart && t < this.spinEnd) {
			float progress = Easing.progress(t, this.spinStart, this.spinTicks);
			// outCubic slows the reel, so integer steps change less often near the end. A tick
			// sounds only when the step changes, with pitch rising from 1.0 toward 2.0.
			int step = (int) Math.floor(Easing.outCubic(progress) * this.totalSteps);
			if (step != this.lastReelStep) {
				this.lastReelStep = step;
				CinematicSounds.play("intro.reel_tick", 1.0F + progress, 0.30F);
			}
		}

		if (this.role != null && t == this.spinEnd) {
			CinematicSounds.play("intro.reveal", 1.0F, 0.60F);
			// The role's own sound lands on top
			CinematicSounds.play("role." + this.role.id(), 1.0F, 0.80F);
		}

		for (int i = 0; i < 3; i++) {
			if (t == this.countdownStart + i * this.countStep) {
				CinematicSounds.play("intro.countdown", COUNT_PITCHES[i], 0.80F);
				CinematicSounds.play("intro.countdown_drum", 1.0F, 0.70F);
			}
		}

		boolean preview = payload().preview();
		GameState state = ClientSessionState.state();
		// Standby during the first ten ticks is ignored. After that it cancels the intro, and the
		// return skips the GO checks below.
		if (!preview && state == GameState.STANDBY && t > 10) {
			this.cancelAge = t;
			return;
		}

		boolean start = !preview && state == GameState.RUNNING;
		// Outside preview, a RUNNING state fires GO at once, even mid-countdown. Otherwise preview
		// goes exactly at goTick, and a live match stops waiting at goTick + 60 (160 in the
		// example above).
		boolean timeout = t >= this.goTick && (preview || t >= this.goTick + MAX_WAIT_FOR_SERVER);
		if (start || timeout) {
			triggerGo(t);
		}
	}

	@Override
	void onStateChanged(GameState previous, GameState current) {
		// Mirrors the state checks in onTick for state-change events; the guards keep GO and the
		// cancel from firing twice, and keep either from firing in preview.
		if (payload().preview() || this.goAge >= 0 || this.cancelAge >= 0) {
			return;
		}
		if (current == GameState.RUNNING) {
			triggerGo(age());
		} else if (current == GameState.STANDBY) {
			this.cancelAge = age();
		}
	}

	private void triggerGo(int t) {
		this.goAge = t;
		CinematicSounds.play("intro.go", 1.5F, 0.90F);
		CinematicSounds.play("intro.go_roar", 1.0F, 0.35F);
	}

	@Override
	boolean isFinished() {
		// GO holds 24 ticks and then closes over 14, so the cinematic ends 38 ticks after GO. A
		// cancel ends it 10 ticks after. Until one of them happens, it never finishes.
		if (this.goAge >= 0) {
			return age() >= this.goAge + GO_HOLD_TICKS + CLOSE_TICKS;
		}
		if (this.cancelAge >= 0) {
			return age() >= this.cancelAge + CANCEL_TICKS;
		}
		return false;
	}

	@Override
	void render(class_332 graphics, class_327 font, float tickDelta) {
		float t = time(tickDelta);
		int w = graphics.method_51421();
		int h = graphics.method_51443();
		float cx = w / 2.0F;
		float cy = h / 2.0F;

		// open scales every alpha and the bars. It eases in over openTicks, then falls back to
		// zero after the GO hold or linearly over the cancel; once it is near zero, nothing is
		// drawn.
		float open = Easing.outCubic(Easing.progress(t, 0, this.openTicks));
		if (this.goAge >= 0) {
			open *= 1.0F - Easing.inCubic(Easing.progress(t, this.goAge + GO_HOLD_TICKS, CLOSE_TICKS));
		} else if (this.cancelAge >= 0) {
			open *= 1.0F - Easing.progress(t, this.cancelAge, CANCEL_TICKS);
		}
		if (open <= 0.001F) {
			return;
		}

		// Before GO the dim is a steady 35% times open; after GO it fades out over
		// REVEAL_POP_TICKS.
		float flash = this.goAge >= 0 ? 1.0F - Easing.progress(t, this.goAge, REVEAL_POP_TICKS) : 1.0F;
		CinematicDraw.fill(graphics, 0.0F, 0.0F, w, h, CinematicDraw.argb(0x000000, 0.35F * flash * open));

		int barHeight = CinematicDraw.letterbox(graphics, open, LETTERBOX_FRACTION);
		// Header and roster text are drawn only once the bars are at least 12 pixels tall, so no
		// text is placed in bars still too thin for it.
		if (barHeight >= 12) {
			renderHeader(graphics, font, cx, barHeight / 2.0F, open, w);
			renderTeam(graphics, font, cx, h - barHeight / 2.0F, open, w);
		}

		if (this.goAge >= 0) {
			renderGo(graphics, font, t, cx, cy, open, w, h);
		} else {
			renderRoulette(graphics, font, t, cx, cy, open, w);
			renderCountdown(graphics, font, t, cx, cy, open);
		}
	}

	private void renderHeader(class_332 graphics, class_327 font, float cx, float barCenterY, float open, int w) {
		class_5250 header = class_2561.method_43471("cinematic.teldaza.intro.header");
		if (payload().preview()) {
			header.method_10852(class_2561.method_43470("   ")).method_10852(
					class_2561.method_43471("cinematic.teldaza.preview").method_27692(class_124.field_1054));
		}
		float scale = CinematicDraw.fitScale(font, header, 1.0F, w * 0.95F);
		CinematicDraw.text(graphics, font, header, cx, barCenterY, scale, CinematicDraw.argb(0xD0D0D0, open));
	}

	/** The roster of assigned roles, shown in the bottom bar. */
	private static void renderTeam(class_332 graphics, class_327 font, float cx, float barCenterY, float open, int w) {
		class_310 client = class_310.method_1551();
		UUID self = client.field_1724 == null ? null : client.field_1724.method_5667();

		// Roles without a holder are skipped, and a separator goes only between drawn entries. The
		// local player's name gets one extra format, and nothing is drawn if no role is held.
		class_5250 line = class_2561.method_43473();
		boolean any = false;
		for (PlayerRole r : REEL) {
			RoleEntry entry = ClientSessionState.holderOf(r).orElse(null);
			if (entry == null) {
				continue;
			}
			if (any) {
				line.method_10852(class_2561.method_43470("   \u2022   ").method_27692(class_124.field_1063));
			}
			any = true;

			class_5250 name = class_2561.method_43470(entry.playerName()).method_27692(class_124.field_1068);
			if (entry.playerId().equals(self)) {
				name.method_27692(class_124.field_1073);
			}
			line.method_10852(name)
					.method_10852(class_2561.method_43470(" "))
					.method_10852(class_2561.method_43471(r.translationKey()).method_27692(r.chatColor()));
		}

		if (any) {
			float scale = CinematicDraw.fitScale(font, line, 1.0F, w * 0.95F);
			CinematicDraw.text(graphics, font, line, cx, barCenterY, scale, CinematicDraw.argb(0xFFFFFF, open));
		}
	}

	private void renderRoulette(class_332 graphics, class_327 font, float t, float cx, float cy, float open, int w) {
		// The roulette fades out over six ticks ending at countdownStart, so it is gone before the
		// first number appears.
		float alpha = open * (1.0F - Easing.progress(t, this.rouletteFadeStart, 6.0F));
		if (alpha <= 0.01F) {
			return;
		}

		if (this.role == null) {
			CinematicDraw.text(graphics, font, class_2561.method_43471("cinematic.teldaza.intro.no_role"),
					cx, cy, 2.0F, CinematicDraw.argb(0xFFFFFF, alpha));
			return;
		}

		boolean spinning = t < this.spinEnd;
		float reelY = cy - 4.0F;

		CinematicDraw.band(graphics, cy, REEL_SPACING - 4.0F, 0x000000, 0.55F * alpha);

		class_2561 caption = class_2561.method_43471(
				spinning ? "cinematic.teldaza.intro.assigning" : "cinematic.teldaza.intro.you_are");
		CinematicDraw.text(graphics, font, caption, cx, cy - 30.0F, 1.0F, CinematicDraw.argb(0xFFFFFF, alpha));

		if (spinning) {
			float progress = Easing.progress(t, this.spinStart, this.spinTicks);
			float step = Easing.outCubic(progress) * this.totalSteps;
			int floor = (int) Math.floor(step);
			float fraction = step - floor;

			// The scissor clips the reel to a 30-pixel strip around reelY, so entries sliding past
			// it are cut off.
			graphics.method_44379(0, Math.round(reelY - 15.0F), w, Math.round(reelY + 15.0F));
			try {
				// Two entries are drawn: the current one at reelY + fraction*30, moving down and
				// out, and the next one 30 pixels above it, moving in. At fraction 0.25 they sit
				// at reelY + 7.5 and reelY - 22.5.
				for (int i = 0; i <= 1; i++) {
					PlayerRole shown = REEL[(floor + i) % REEL.length];
					float y = reelY - (i - fraction) * REEL_SPACING;
					CinematicDraw.text(graphics, font, roleWord(shown), cx, y, ROLE_SCALE,
							CinematicDraw.argb(shown.rgb(), alpha * 0.90F));
				}
			} finally {
				// The finally always closes the scissor opened above, even if drawing throws.
				graphics.method_44380();
			}
			return;
		}

		// After the spin, the role pops from 1.3x to its normal scale while a role-coloured band
		// fades over eight ticks; the tagline fades in from spinEnd + 4.
		float reveal = Easing.progress(t, this.spinEnd, REVEAL_POP_TICKS);
		float flash = 1.0F - reveal;
		if (flash > 0.0F) {
			CinematicDraw.band(graphics, reelY, 14.0F, this.role.rgb(), 0.35F * flash * alpha);
		}

		float pop = 1.0F + 0.30F * (1.0F - Easing.outCubic(reveal));
		CinematicDraw.text(graphics, font, roleWord(this.role), cx, reelY, ROLE_SCALE * pop,
				CinematicDraw.argb(this.role.rgb(), alpha));

		float tagAlpha = alpha * Easing.progress(t, this.spinEnd + 4, 8.0F);
		class_2561 tagline = class_2561.method_43471(this.role.taglineKey());
		CinematicDraw.text(graphics, font, tagline, cx, cy + 20.0F,
				CinematicDraw.fitScale(font, tagline, 1.0F, w * 0.90F), CinematicDraw.argb(0xDDDDDD, tagAlpha));
	}

	private void renderCountdown(class_332 graphics, class_327 font, float t, float cx, float cy, float open) {
		if (t < this.countdownStart) {
			return;
		}

		// index is capped at 2, so the "1" stays on screen past goTick while waiting for the
		// server. local is the number of ticks since the current number appeared.
		int index = Math.min(2, (int) ((t - this.countdownStart) / this.countStep));
		float local = t - (this.countdownStart + index * this.countStep);
		boolean waiting = index == 2 && t >= this.goTick;
		int rgb = COUNT_COLORS[index];

		float labelAlpha = open * Easing.progress(t, this.countdownStart, 6.0F);
		CinematicDraw.text(graphics, font, class_2561.method_43471("cinematic.teldaza.intro.get_ready"),
				cx, cy - 42.0F, 1.0F, CinematicDraw.argb(0xFFFFFF, labelAlpha));

		// Each number shrinks from 7x to 4x with an overshoot over seven ticks. Normally it then
		// dims to 35% between local 12 and 20; while waiting, it pulses between 50% and 100%.
		float scale = Easing.lerp(Easing.outBack(Easing.progress(local, 0.0F, 7.0F)), 7.0F, 4.0F);
		float numberAlpha = waiting
				? 0.75F + 0.25F * (float) Math.sin(t * 0.6F)
				: 1.0F - 0.65F * Easing.progress(local, 12.0F, 8.0F);
		numberAlpha *= open * Easing.progress(local, 0.0F, 2.0F);

		class_2561 number = class_2561.method_43470(Integer.toString(3 - index)).method_27692(class_124.field_1067);
		CinematicDraw.text(graphics, font, number, cx, cy, scale, CinematicDraw.argb(rgb, numberAlpha));

		if (!waiting) {
			// The bar under the number shrinks from 80 pixels wide to nothing over one countStep,
			// and it is hidden while waiting.
			float wipe = 1.0F - Easing.progress(local, 0.0F, this.countStep);
			float wipeW = 40.0F * wipe;
			CinematicDraw.fill(graphics, cx - wipeW, cy + 22.0F, cx + wipeW, cy + 24.0F,
					CinematicDraw.argb(rgb, 0.80F * open));
		}
	}

	private void renderGo(class_332 graphics, class_327 font, float t, float cx, float cy, float open, int w, int h) {
		float age = t - this.goAge;

		float flash = 1.0F - Easing.progress(age, 0.0F, 6.0F);
		if (flash > 0.0F) {
			CinematicDraw.fill(graphics, 0.0F, 0.0F, w, h, CinematicDraw.argb(0xFFFFFF, 0.45F * flash));
		}

		class_2561 go = class_2561.method_43471("cinematic.teldaza.intro.go").method_27692(class_124.field_1067);
		float target = CinematicDraw.fitScale(font, go, 4.0F, w * 0.90F);
		// GO grows from 0.375 of its fitted scale to full size over eight ticks with an overshoot,
		// under a white flash that fades over six.
		float scale = Easing.lerp(Easing.outBack(Easing.progress(age, 0.0F, 8.0F)), 0.375F, 1.0F) * target;
		CinematicDraw.text(graphics, font, go, cx, cy, scale, CinematicDraw.argb(GO_COLOR, open));
	}

	private static class_2561 roleWord(PlayerRole role) {
		// Upper-casing with Locale.ROOT keeps the result independent of the default locale.
		String word = class_1074.method_4662(role.translationKey()).toUpperCase(Locale.ROOT);
		return class_2561.method_43470(word).method_27692(class_124.field_1067);
	}

	@Override
	boolean hidesRoles() {
		return true;
	}

	@Override
	boolean hidesHud() {
		return false;
	}
}
