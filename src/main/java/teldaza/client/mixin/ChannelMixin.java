/*
 * Hooks the head of class_4224's method_19650 and method_19647 and passes the shadowed field_18893
 * to DeafWorldAudioFilter.updateSource each time, so the filter is reapplied before either target
 * body runs.
 */
package teldaza.client.mixin;

import teldaza.client.audio.DeafWorldAudioFilter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4224;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Refreshes the deaf-world audio filter on the channel's OpenAL source when a sound starts and
 * whenever its volume is updated.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4224.class)
public class ChannelMixin {
	/**
	 * Only this id is forwarded, so both hooks update the same source for a given instance, and
	 * neither reads the volume argument.
	 */
	@Shadow @Final private int field_18893;

	@Inject(method = "method_19650", at = @At("HEAD"))
	private void teldaza$updateFilterWhenSoundStarts(CallbackInfo callbackInfo) {
		DeafWorldAudioFilter.updateSource(field_18893);
	}

	@Inject(method = "method_19647", at = @At("HEAD"))
	private void teldaza$updateFilterWhileSoundPlays(float volume, CallbackInfo callbackInfo) {
		DeafWorldAudioFilter.updateSource(field_18893);
	}
}
