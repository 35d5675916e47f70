// Stand-in for Fabric API's WorldRenderEvents: the launcher fires LAST each frame once the world is drawn.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<Last> LAST = new Event<>(listeners -> context -> {
        for (Last listener : listeners) listener.onLast(context);
    });

    @FunctionalInterface
    public interface Last {
        void onLast(WorldRenderContext context);
    }
}
