/*
 * Ties the session to the server's life: it is fetched once the server has started, closed while
 * the server is stopping and removed after it has stopped. Between those points, every end of
 * tick, player respawn and player or dragon death goes to the session for the server involved.
 */
package teldaza.event;

import teldaza.game.TeldazaSession;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1510;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Forwards server lifecycle, tick, respawn and death hooks to the per-server TeldazaSession.
 */
public final class TeldazaGameEvents {
    private TeldazaGameEvents() {
    }

    public static void register() {
        // The result is thrown away; get is called only so that the session is looked up as soon
        // as the server starts.
        ServerLifecycleEvents.SERVER_STARTED.register(TeldazaSession::get);

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> TeldazaSession.get(server).close());
        // Removal happens on the later stopped event, so close always runs on the session before
        // it is removed.
        ServerLifecycleEvents.SERVER_STOPPED.register(TeldazaSession::remove);

        ServerTickEvents.END_SERVER_TICK.register(server -> TeldazaSession.get(server).tick());
        // The new player object is the one passed on, since it replaces the old one after a
        // respawn.
        ServerPlayerEvents.AFTER_RESPAWN.register(
                (oldPlayer, newPlayer, alive) -> TeldazaSession.get(newPlayer.field_13995).onPlayerRespawn(newPlayer));
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            MinecraftServer server = entity.method_5682();
            // method_5682 can return null, and such deaths are dropped before any session lookup.
            if (server == null) {
                return;
            }
            TeldazaSession session = TeldazaSession.get(server);
            // Only player deaths and ender dragon deaths are reported; all other entities are
            // ignored.
            if (entity instanceof class_3222 player) {
                session.onPlayerDeath(player);
            } else if (entity instanceof class_1510) {
                session.onDragonDeath();
            }
        });
    }
}
