/*
 * Client-side setup that connects shared code to client state, then hooks ticking, rendering and
 * networking. Role checks, config lookups and note-sheet opening in shared code are answered
 * through resolvers installed here. These resolvers read ClientSessionState and ClientConfigState
 * or open a screen. Each client tick advances session state and polls the config key binding.
 * Player renderers gain two feature layers. The networking, HUD, blind-vision, cinematic and FOV
 * modules then register their own hooks.
 */
package teldaza.client;

import teldaza.client.cinematic.CinematicDirector;
import teldaza.client.cinematic.IntroFovGuard;
import teldaza.client.constraint.BlindDebugGuard;
import teldaza.client.hud.TeldazaHud;
import teldaza.client.network.TeldazaClientNetworking;
import teldaza.client.render.BlindHudBlur;
import teldaza.client.render.BlindVisionRenderer;
import teldaza.client.render.HeadAccessoryLayer;
import teldaza.client.render.NoteSheetLayer;
import teldaza.client.screen.TeldazaConfigScreen;
import teldaza.client.screen.NoteSheetScreen;
import teldaza.client.state.ClientConfigState;
import teldaza.client.state.ClientSessionState;
import teldaza.config.TeldazaConfig;
import teldaza.item.NoteSheetClientBridge;
import teldaza.item.RoleItemGuard;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.minecraft.class_1007;
import net.minecraft.class_1299;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class TeldazaClient implements ClientModInitializer {
    /**
     * The binding is registered once, when the class initializes. It defaults to the O key in the
     * mod's own key category.
     */
    private static final class_304 CONFIG_KEY = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.teldaza.config",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_O,
            "key.categories.teldaza"
    ));

    @Override
    public void onInitializeClient() {
        // A player counts as holding a role only when three things are true: constraints are
        // active, the session role table has an entry for that id, and that entry's role equals
        // the one asked for. A missing entry yields false rather than a null dereference.
        RoleItemGuard.installClientResolver((playerId, role) ->
                ClientSessionState.state().constraintsAreActive()
                        && ClientSessionState.roles().get(playerId) != null
                        && ClientSessionState.roles().get(playerId).role() == role);
        TeldazaConfig.installClientResolver(ClientConfigState::value);
        // The currently open screen is handed to the note-sheet screen together with the hand and
        // the text.
        NoteSheetClientBridge.install((hand, text) -> {
            class_310 minecraft = class_310.method_1551();
            minecraft.method_1507(new NoteSheetScreen(minecraft.field_1755, hand, text));
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ClientSessionState.tick();
            // The loop repeats while the binding reports a pending press, so every press queued
            // since the last tick is consumed. Each press opens a fresh config screen.
            while (CONFIG_KEY.method_1436()) {
                client.method_1507(new TeldazaConfigScreen(client.field_1755));
            }
        });
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register(
                (entityType, entityRenderer, registrationHelper, context) -> {
                    // Only the player entity type with a player renderer gets the head-accessory
                    // and note-sheet layers. Every other living entity renderer is left as is.
                    if (class_1299.field_6097.equals(entityType)
                            && entityRenderer instanceof class_1007 playerRenderer) {
                        registrationHelper.register(new HeadAccessoryLayer(playerRenderer));
                        registrationHelper.register(new NoteSheetLayer(playerRenderer));
                    }
                });
        TeldazaClientNetworking.register();
        TeldazaHud.register();
        BlindDebugGuard.register();
        BlindVisionRenderer.register();
        BlindHudBlur.register();
        CinematicDirector.register();
        IntroFovGuard.register();
    }
}
