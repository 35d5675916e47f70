/*
 * Connects the mod's payloads to Fabric networking. It registers three server-to-client types and
 * two client-to-server types, then adds server handlers for the two incoming ones. Each handler
 * hands its work to the server thread through execute before it touches config or items. When a
 * player joins, the session syncs to them and the current config snapshot follows. broadcastConfig
 * sends one snapshot to every online player.
 */
package teldaza.network;

import teldaza.config.ConfigKey;
import teldaza.config.TeldazaConfig;
import teldaza.game.TeldazaSession;
import teldaza.game.PlayerRole;
import teldaza.item.TeldazaItems;
import teldaza.item.RoleItemGuard;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class TeldazaNetworking {
    private TeldazaNetworking() { }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(SessionSnapshotPayload.TYPE, SessionSnapshotPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(CinematicPayload.TYPE, CinematicPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ConfigSnapshotPayload.TYPE, ConfigSnapshotPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ConfigUpdatePayload.TYPE, ConfigUpdatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(NoteSheetUpdatePayload.TYPE, NoteSheetUpdatePayload.CODEC);

        // The update runs on the server thread instead of the network thread, because it changes
        // shared config and session state.
        ServerPlayNetworking.registerGlobalReceiver(ConfigUpdatePayload.TYPE, (payload, context) -> context.server().execute(() -> {
            ConfigKey.fromId(payload.key()).ifPresent(key -> {
                // Unknown keys are ignored without reply. Only senders with permission level 2 may
                // write, and the session is told after the value is set.
                if (!context.player().method_5687(2)) return;
                TeldazaConfig.get().set(key, payload.value());
                TeldazaSession.get(context.server()).onConfigChanged();
            });
        }));
        ServerPlayNetworking.registerGlobalReceiver(NoteSheetUpdatePayload.TYPE, (payload, context) -> context.server().execute(() -> {
            // The flag picks which hand's stack gets edited, and only the stack held there at that
            // moment is affected.
            class_1268 hand = payload.offHand() ? class_1268.field_5810 : class_1268.field_5808;
            class_1799 stack = context.player().method_5998(hand);
            // Nothing changes unless that stack is a note sheet and RoleItemGuard.canUse passes
            // for the player with the MUTE role.
            if (!stack.method_31574(TeldazaItems.NOTE_SHEET) || !RoleItemGuard.canUse(context.player(), PlayerRole.MUTE)) return;
            // Blank text, meaning text that is empty after the payload's strip, removes the stored
            // text component rather than setting an empty one.
            if (payload.text().isBlank()) stack.method_57381(class_9334.field_49631);
            else stack.method_57379(class_9334.field_49631, class_2561.method_43470(payload.text()));
        }));
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            TeldazaSession.get(server).syncTo(handler.field_14140);
            ServerPlayNetworking.send(handler.field_14140, configSnapshot());
        });
    }

    public static ConfigSnapshotPayload configSnapshot() {
        return new ConfigSnapshotPayload(TeldazaConfig.SCHEMA_VERSION, TeldazaConfig.get().snapshot());
    }

    /**
     * The payload is built once, and the same instance is sent to every player in the server's
     * player list.
     */
    public static void broadcastConfig(MinecraftServer server) {
        ConfigSnapshotPayload payload = configSnapshot();
        for (class_3222 player : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(player, payload);
        }
    }
}
