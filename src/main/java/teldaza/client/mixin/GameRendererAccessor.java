/*
 * Declares an invoker so other client code can call class_757's method_3168 with a class_2960 by
 * casting the target instance to this interface.
 */
package teldaza.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the private post-effect loading method. */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public interface GameRendererAccessor {
	@Invoker("method_3168")
	void teldaza$loadEffect(class_2960 effect);
}
