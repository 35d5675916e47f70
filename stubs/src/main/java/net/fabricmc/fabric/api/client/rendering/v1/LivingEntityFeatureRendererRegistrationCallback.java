// Stand-in for Fabric API's LivingEntityFeatureRendererRegistrationCallback: the launcher fires it for each
// living entity renderer it builds, passing a helper that adds the feature renderers to that renderer.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_3887;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_922;

@FunctionalInterface
public interface LivingEntityFeatureRendererRegistrationCallback {
    Event<LivingEntityFeatureRendererRegistrationCallback> EVENT = new Event<>(listeners -> (entityType, entityRenderer, registrationHelper, context) -> {
        for (LivingEntityFeatureRendererRegistrationCallback listener : listeners) {
            listener.registerRenderers(entityType, entityRenderer, registrationHelper, context);
        }
    });

    void registerRenderers(class_1299<? extends class_1309> entityType, class_922<?, ?> entityRenderer,
                           RegistrationHelper registrationHelper, class_5617.class_5618 context);

    /** Implemented by the launcher for the renderer being built. */
    interface RegistrationHelper {
        <T extends class_1309> void register(class_3887<T, ? extends class_583<T>> featureRenderer);
    }
}
