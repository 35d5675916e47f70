/*
 * Cancels class_897's method_3926 at its head whenever ClientSessionState reports the blind
 * constraint active, so none of that method's body runs for any entity while it holds; otherwise
 * vanilla runs unchanged.
 */
package teldaza.client.mixin;

import teldaza.client.state.ClientSessionState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_897.class)
public abstract class EntityRendererMixin {
	@Inject(method = "method_3926", at = @At("HEAD"), cancellable = true)
	private void teldaza$hideBlindEntityNameTags(class_1297 entity, class_2561 name, class_4587 poseStack, class_4597 bufferSource, int packedLight, float partialTick, CallbackInfo callbackInfo) {
		// Checked on every call with nothing cached, so tags return on the next call after the
		// constraint lifts.
		if (ClientSessionState.blindConstraintIsActive()) {
			callbackInfo.cancel();
		}
	}
}
