/*
 * Rewrites arm rotations after method_17087 finishes, only when the model is a class_591 and the
 * entity a class_1657. A note sheet, meaning NoteSheetLayer.heldMessage is non-null, takes
 * priority and sets both arms; otherwise each hand holding TeldazaItems.BLIND_CANE raises its own
 * arm, so two canes raise both.
 */
package teldaza.client.mixin;

import teldaza.client.render.NoteSheetLayer;
import teldaza.item.TeldazaItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Raises both arms while a player holds a note sheet, and the matching arm while a blind cane is
 * held. Runs at the end of the vanilla pose setup, so these poses override it.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_572.class)
public abstract class HumanoidModelMixin {
	private static final float NOTE_SHEET_PITCH = -1.35F;
	private static final float CANE_PITCH = -0.95F;
	private static final float CANE_ROLL = 0.18F;

	@Shadow public class_630 field_3401;
	@Shadow public class_630 field_27433;

	/**
	 * With require = 0, a failed injection does not stop loading; the poses then never apply.
	 */
	@Inject(method = "method_17087", at = @At("TAIL"), require = 0)
	private void teldaza$poseForHeldItem(class_1309 entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo callbackInfo) {
		if (((Object) this) instanceof class_591 && entity instanceof class_1657 player) {
			if (NoteSheetLayer.heldMessage(player) != null) {
				pose(field_3401, NOTE_SHEET_PITCH, 0.1F);
				pose(field_27433, NOTE_SHEET_PITCH, -0.1F);
				return;
			}
			// Maps hands to arms: for a right-handed player field_3401 is the main-hand arm, and
			// roll signs mirror for left-handers, e.g. a main-hand cane gets roll 0.18
			// right-handed and -0.18 left-handed.
			boolean rightHanded = player.method_6068() == class_1306.field_6183;
			if (isCane(player.method_6047())) {
				pose(rightHanded ? field_3401 : field_27433, CANE_PITCH, rightHanded ? CANE_ROLL : -CANE_ROLL);
			}
			if (isCane(player.method_6079())) {
				pose(rightHanded ? field_27433 : field_3401, CANE_PITCH, rightHanded ? -CANE_ROLL : CANE_ROLL);
			}
		}
	}

	private static boolean isCane(class_1799 stack) {
		return stack.method_31574(TeldazaItems.BLIND_CANE);
	}

	/**
	 * Overwrites all three rotation fields, zeroing field_3675 so any value vanilla set there is
	 * discarded.
	 */
	private static void pose(class_630 arm, float pitch, float roll) {
		arm.field_3654 = pitch;
		arm.field_3675 = 0.0F;
		arm.field_3674 = roll;
	}
}
