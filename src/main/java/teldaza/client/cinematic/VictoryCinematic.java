/*
 * Plays a fixed 200-tick victory sequence in which onTick fires sounds, confetti and fireworks at
 * set ages while render draws a gold flash, a band that opens from the centre, an elastic title, a
 * subtitle, a game-time counter and the team line with staggered pop-ins. Both methods take their
 * timing from the same constants, and everything drawn is multiplied by one fade that starts at
 * FADE_OUT_START. The team is captured once at construction from ClientSessionState, one holder
 * per PlayerRole in enum order, and stop clears the fireworks.
 */
package teldaza.client.cinematic;

import teldaza.client.state.ClientSessionState;
import teldaza.game.PlayerRole;
import teldaza.network.CinematicPayload;
import teldaza.network.RoleEntry;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Victoire : flash dore, feux d'artifice et confettis, bandeau avec titre, chronometre de partie
 * qui compte, puis chaque joueur revele l'un apres l'autre avec son role.
 */
@Environment(EnvType.CLIENT)
final class VictoryCinematic extends Cinematic {

	private static final int TOTAL_TICKS = 200;
	private static final int FADE_OUT_START = 165;
	private static final int TITLE_START = 2;
	private static final int TITLE_TICKS = 20;
	private static final int SUBTITLE_START = 16;
	private static final int COUNTER_START = 30;
	private static final int COUNTER_TICKS = 32;
	private static final int COUNTER_END = COUNTER_START + COUNTER_TICKS;
	private static final int NAMES_START = 66;
	private static final int NAME_STEP = 8;
	private static final int RAIN_END = 130;
	private static final int[] LAUNCH_TICKS = {4, 14, 26, 40, 56, 72, 90, 110};
	private static final float[] NAME_PITCHES = {1.0F, 1.26F, 1.5F};
	private static final int GOLD = 0xFFD54F;

	private final Confetti confetti = new Confetti();
	private final FireworkShow fireworks = new FireworkShow();
	/**
	 * Filled only in the constructor; roles with no holder are skipped, so the list can be empty
	 * or shorter than the number of roles.
	 */
	private final List<RoleEntry> team = new ArrayList<>();

	VictoryCinematic(CinematicPayload payload) {
		super(payload);
		for (PlayerRole role : PlayerRole.values()) {
			ClientSessionState.holderOf(role).ifPresent(team::add);
		}
	}

	@Override
	protected void onTick(class_310 minecraft, int age) {
		int width = minecraft.method_22683().method_4486();
		int height = minecraft.method_22683().method_4502();

		if (age == 1) {
			CinematicSounds.play("victory.fanfare", 1.0F, 1.0F);
			confetti.burst(width, height, 70);
		}
		// Adds rain on even ages 8 through 128 only.
		if (age > 6 && age < RAIN_END && age % 2 == 0) {
			confetti.rain(width, 2);
		}
		// Runs on every tick, not only while rain is being added.
		confetti.tick(height);

		for (int launchTick : LAUNCH_TICKS) {
			if (age == launchTick) {
				fireworks.launch(minecraft);
			}
		}
		fireworks.tick(minecraft);
		// Cheers land at ages 22 and 34, both counted from TITLE_START.
		if (age == TITLE_START + 20) {
			CinematicSounds.play("victory.cheer", 1.0F, 0.7F);
		} else if (age == TITLE_START + 32) {
			CinematicSounds.play("victory.cheer", 1.2F, 0.7F);
		}

		// A counter sound on every even age from 30 to 60; its pitch is 0.8 plus the counter
		// progress, so it climbs while the time counts up.
		if (age >= COUNTER_START && age < COUNTER_END && (age - COUNTER_START) % 2 == 0) {
			float progress = Easing.progress(age, COUNTER_START, COUNTER_TICKS);
			CinematicSounds.play("victory.counter", 0.8F + progress, 0.25F);
		}
		if (age == COUNTER_END) {
			CinematicSounds.play("victory.levelup", 1.0F, 0.7F);
		}

		// Name sounds at ages 66, 74 and 82; the bound on NAME_PITCHES means at most three players
		// get a sound, even though renderTeam draws every entry.
		for (int index = 0; index < team.size() && index < NAME_PITCHES.length; index++) {
			if (age == NAMES_START + index * NAME_STEP) {
				CinematicSounds.play("victory.name", NAME_PITCHES[index], 0.8F);
			}
		}
	}

	@Override
	boolean isFinished() {
		return age() >= TOTAL_TICKS;
	}

	@Override
	void stop() {
		fireworks.clear();
	}

	@Override
	void render(class_332 graphics, class_327 font, float partialTick) {
		float time = time(partialTick);
		int width = graphics.method_51421();
		int height = graphics.method_51443();
		float centerX = width / 2.0F;
		float centerY = height / 2.0F;
		// The fade runs over the 35 ticks from FADE_OUT_START to TOTAL_TICKS and multiplies every
		// alpha below, so all layers fade together.
		float fade = 1.0F - Easing.progress(time, FADE_OUT_START, TOTAL_TICKS - FADE_OUT_START);

		// Flash d'ouverture : eclair dore plein ecran.
		float flash = 1.0F - Easing.progress(time, 0, 10);
		if (flash > 0.0F) {
			CinematicDraw.fill(graphics, 0, 0, width, height,
				CinematicDraw.argb(0xFFE082, 0.55F * flash));
		}

		// Grande bande : s'ouvre depuis le centre.
		float bandGrowth = Easing.outCubic(Easing.progress(time, 0, 12));
		// The band grows to a half height of 52, and the gold lines below use the same value to
		// sit on its top and bottom edges.
		float halfHeight = 52 * bandGrowth;
		CinematicDraw.band(graphics, centerY, halfHeight, 0, 0.6F * fade);
		// Liseres horizontaux de la bande qui s'etirent depuis le centre.
		float lineProgress = Easing.outCubic(Easing.progress(time, 3, 18));
		float lineHalf = width / 2.0F * lineProgress;
		int line = CinematicDraw.argb(GOLD, 0.9F * fade);
		CinematicDraw.fill(graphics, centerX - lineHalf, centerY - halfHeight,
			centerX + lineHalf, centerY - halfHeight + 1, line);
		CinematicDraw.fill(graphics, centerX - lineHalf, centerY + halfHeight - 1,
			centerX + lineHalf, centerY + halfHeight, line);

		// Titre : atterrit avec un rebond elastique, teinte qui ondule entre or et blanc.
		class_2561 title = class_2561.method_43471("cinematic.teldaza.victory.title").method_27692(class_124.field_1067);
		// Fitted against 90% of the screen width with 4.2 as the requested scale, then multiplied
		// by the elastic landing factor from TITLE_START.
		float titleScale = CinematicDraw.fitScale(font, title, 4.2F, width * 0.9F)
			* Easing.outElastic(Easing.progress(time, TITLE_START, TITLE_TICKS));
		// shimmer swings between 0 and 1; squaring it and scaling by 0.6 caps the blend factor
		// passed to lerpRgb at 0.6, starting from GOLD.
		float shimmer = 0.5F + 0.5F * (float) Math.sin(time * 0.3F);
		int titleRgb = CinematicDraw.lerpRgb(GOLD, 0xFFFFFF, shimmer * shimmer * 0.6F);
		CinematicDraw.text(graphics, font, title, centerX, centerY - 26, titleScale,
			CinematicDraw.argb(titleRgb, fade));

		class_2561 subtitle = class_2561.method_43471("cinematic.teldaza.victory.subtitle");
		float subtitleScale = CinematicDraw.fitScale(font, subtitle, 1.0F, width * 0.9F);
		CinematicDraw.text(graphics, font, subtitle, centerX, centerY + 2, subtitleScale,
			CinematicDraw.argb(0xFFFFFF, fade * Easing.progress(time, SUBTITLE_START, 10)));

		renderTimer(graphics, font, time, centerX, centerY + 18, fade);
		renderTeam(graphics, font, time, centerX, centerY + 36, fade, width);
		confetti.render(graphics, partialTick, fade);
	}

	private void renderTimer(class_332 graphics, class_327 font, float time, float centerX, float y, float fade) {
		// Le temps de partie s'affiche en comptant depuis 0.
		float counted = Easing.outCubic(Easing.progress(time, COUNTER_START, COUNTER_TICKS));
		// The shown time is the payload's elapsed time scaled by the eased counter progress, so it
		// climbs toward the real value between ticks 30 and 62.
		long shownMillis = (long) ((double) payload().elapsedMillis() * counted);
		class_2561 line = class_2561.method_43471("cinematic.teldaza.victory.time")
			.method_27692(class_124.field_1080)
			.method_10852(class_2561.method_43470(CinematicDraw.formatDuration(shownMillis))
				.method_27695(class_124.field_1065, class_124.field_1067));
		// Pop d'echelle a la fin du decompte, qui revient a 1.25.
		float landed = time >= COUNTER_END ? 1.0F - Easing.progress(time, COUNTER_END, 6) : 0.0F;
		float scale = 1.25F * (1.0F + 0.25F * landed);
		// Fades in from tick 26, a few ticks before counting starts at 30.
		float alpha = fade * Easing.progress(time, 26, 6);
		CinematicDraw.text(graphics, font, line, centerX, y, scale, CinematicDraw.argb(0xFFFFFF, alpha));
	}

	private void renderTeam(class_332 graphics, class_327 font, float time, float centerX, float y, float fade, int width) {
		if (team.isEmpty()) {
			return;
		}
		List<class_2561> parts = new ArrayList<>();
		// Starts with the 14-pixel gaps between players, then adds each part's width; three
		// players give 28 plus their widths.
		float totalWidth = 14F * (team.size() - 1); // separateur visuel entre joueurs
		for (RoleEntry entry : team) {
			class_2561 part = class_2561.method_43470(entry.playerName()).method_27692(class_124.field_1068)
				.method_10852(class_2561.method_43470(" "))
				.method_10852(class_2561.method_43471(entry.role().translationKey())
					.method_27692(entry.role().chatColor()));
			parts.add(part);
			totalWidth += font.method_27525(part);
		}
		// Shrinks the whole line, gaps included, to fit within 92% of the width, and never
		// enlarges it.
		float scale = Math.min(1.0F, width * 0.92F / totalWidth);
		// Left edge of the scaled line; each part is drawn centred at x plus half its width, then
		// x moves past the part and one scaled gap.
		float x = centerX - totalWidth * scale / 2.0F;
		for (int i = 0; i < parts.size(); i++) {
			class_2561 part = parts.get(i);
			float partWidth = font.method_27525(part) * scale;
			// Chaque joueur apparait a son tour : scale +35 % qui decroit en cubique,
			// opacite qui monte en meme temps.
			float appear = Easing.progress(time, NAMES_START + i * NAME_STEP, 6);
			float pop = 1.0F + 0.35F * (1.0F - Easing.outCubic(appear));
			CinematicDraw.text(graphics, font, part,
				x + partWidth / 2.0F, y, scale * pop, CinematicDraw.argb(0xFFFFFF, fade * appear));
			x += partWidth + 14F * scale;
		}
	}
}
