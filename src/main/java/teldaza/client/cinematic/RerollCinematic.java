/*
 * Counts the payload duration down in whole seconds, playing a countdown sound at each new second
 * and a reveal sound when the duration is reached, then shows the reroll label for
 * LABEL_HOLD_TICKS more ticks, hiding roles but not the HUD.
 */
package teldaza.client.cinematic;

import teldaza.network.CinematicPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Reroll de repartition : compte a rebours en secondes, puis libelle « Reroll » tenu quelques
 * ticks avant la fin de la cinematique.
 */
@Environment(EnvType.CLIENT)
final class RerollCinematic extends Cinematic {

	/** Duree de tenue du libelle de reroll apres le compte a rebours, en ticks. */
	private static final int LABEL_HOLD_TICKS = 20;

	/**
	 * Starts at MIN_VALUE so the first tick with time remaining always plays a sound, since the
	 * shown number is then at least 1.
	 */
	private int lastNumber = Integer.MIN_VALUE;

	RerollCinematic(CinematicPayload payload) {
		super(payload);
	}

	@Override
	protected void onTick(class_310 minecraft, int age) {
		int remainingTicks = Math.max(0, payload().durationTicks() - age);
		// Ceiling division: 21 remaining ticks gives 2, 20 gives 1, 1 gives 1 and 0 gives 0.
		int number = (remainingTicks + 19) / 20; // secondes restantes, arrondies au-dessus
		if (remainingTicks > 0 && number != lastNumber) {
			lastNumber = number;
			// Higher numbers sound higher, e.g. 3 seconds gives 0.9 + 0.09 = 0.99.
			float pitch = 0.9F + number * 0.03F;
			CinematicSounds.play("intro.countdown", pitch, 0.55F);
		}
		if (age == payload().durationTicks()) {
			CinematicSounds.play("intro.reveal", 1.25F, 0.65F);
		}
	}

	@Override
	boolean hidesHud() {
		return false;
	}

	@Override
	boolean hidesRoles() {
		return true;
	}

	@Override
	void render(class_332 graphics, class_327 font, float partialTick) {
		float time = time(partialTick);
		int remainingTicks = Math.max(0, payload().durationTicks() - (int) time);
		float centerX = graphics.method_51421() / 2.0F;
		float centerY = graphics.method_51443() * 0.3F;
		class_2561 text;
		float scale;
		int rgb;
		if (remainingTicks > 0) {
			int number = (remainingTicks + 19) / 20;
			text = class_2561.method_43470(Integer.toString(number)).method_27692(class_124.field_1067);
			scale = 4.0F;
			rgb = 0xFFFFAA00;
		} else {
			text = class_2561.method_43471("cinematic.teldaza.reroll").method_27692(class_124.field_1067);
			scale = 2.8F;
			rgb = 0xFF55FFFF;
		}
		CinematicDraw.text(graphics, font, text, centerX, centerY, scale, rgb);
	}

	@Override
	boolean isFinished() {
		// With a 60-tick payload the cinematic ends at age 80, giving the label 20 ticks after the
		// countdown.
		return age() >= payload().durationTicks() + LABEL_HOLD_TICKS;
	}
}
