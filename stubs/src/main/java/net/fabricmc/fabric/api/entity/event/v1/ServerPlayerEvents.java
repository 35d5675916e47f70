// Stand-in for Fabric API's ServerPlayerEvents: only AFTER_RESPAWN; the launcher fires it when a player respawns.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3222;

public final class ServerPlayerEvents {
    public static final Event<AfterRespawn> AFTER_RESPAWN = new Event<>(listeners -> (oldPlayer, newPlayer, alive) -> {
        for (AfterRespawn listener : listeners) listener.afterRespawn(oldPlayer, newPlayer, alive);
    });

    @FunctionalInterface
    public interface AfterRespawn {
        /** alive: true when the old player was not dead (e.g. leaving the End), false after a death. */
        void afterRespawn(class_3222 oldPlayer, class_3222 newPlayer, boolean alive);
    }
}
