/*
 * When the piglin has a server, the item list returned by the hooked static method on class_4838
 * is replaced with whatever the session's applyPiglinPity returns for it.
 */
package teldaza.mixin;

import teldaza.game.TeldazaSession;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_4836;
import net.minecraft.class_4838;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_4838.class)
public abstract class PiglinAiMixin {
    // Lets the session adjust the barter loot once the vanilla roll is done.
    @Inject(method = "method_24776", at = @At("RETURN"), cancellable = true)
    private static void teldaza$applySharedPearlPity(class_4836 piglin, CallbackInfoReturnable<List<class_1799>> info) {
        MinecraftServer server = piglin.method_5682();
        // Without a server no session can be looked up, so the list from the target method goes
        // back unchanged.
        if (server != null) {
            info.setReturnValue(TeldazaSession.get(server).applyPiglinPity(piglin, info.getReturnValue()));
        }
    }
}
