/*
 * Swallows key events in class_309's method_1466 at its head while the blind constraint is active:
 * F5, F3, and any key arriving while F3 is down never reach vanilla. Other keys, and every key
 * while the constraint is off, pass through.
 */
package teldaza.client.mixin;

import teldaza.client.state.ClientSessionState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_309;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_309.class)
public abstract class KeyboardHandlerMixin {
	@Inject(method = "method_1466", at = @At("HEAD"), cancellable = true)
	private void teldaza$blockBlindDebugKeys(long window, int key, int scanCode, int action, int modifiers, CallbackInfo callbackInfo) {
		if (!ClientSessionState.blindConstraintIsActive()) {
			return;
		}
		// F5: camera perspective toggle
		if (key == GLFW.GLFW_KEY_F5) {
			// The action argument is never inspected, so press, repeat and release are all dropped
			// alike.
			callbackInfo.cancel();
			return;
		}
		// F3 itself and any key pressed while F3 is held
		if (key == GLFW.GLFW_KEY_F3 || class_3675.method_15987(window, GLFW.GLFW_KEY_F3)) {
			callbackInfo.cancel();
		}
	}
}
