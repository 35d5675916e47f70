/*
 * Wires three server payload types and the disconnect event to client state. Each receiver defers
 * its work to the client thread through context.client().execute, so these updates to
 * ClientSessionState, ClientConfigState and CinematicDirector run there. A disconnect resets all
 * three, so nothing from one server carries into the next session.
 */
package teldaza.client.network;

import teldaza.client.cinematic.CinematicDirector;
import teldaza.client.state.ClientConfigState;
import teldaza.client.state.ClientSessionState;
import teldaza.game.GameState;
import teldaza.network.CinematicPayload;
import teldaza.network.ConfigSnapshotPayload;
import teldaza.network.SessionSnapshotPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public final class TeldazaClientNetworking {
	private TeldazaClientNetworking() {
	}

	public static void register() {
		ClientPlayNetworking.registerGlobalReceiver(SessionSnapshotPayload.TYPE, (payload, context) -> context.client().execute(() -> {
			// Read before accept so CinematicDirector receives the old and new GameState as a
			// pair; reading it afterwards would pass the new state twice.
			GameState previousState = ClientSessionState.state();
			ClientSessionState.accept(payload);
			CinematicDirector.onStateChanged(previousState, ClientSessionState.state());
		}));
		ClientPlayNetworking.registerGlobalReceiver(CinematicPayload.TYPE, (payload, context) -> context.client().execute(() -> CinematicDirector.play(payload)));
		ClientPlayNetworking.registerGlobalReceiver(ConfigSnapshotPayload.TYPE, (payload, context) -> context.client().execute(() -> ClientConfigState.accept(payload)));
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
			ClientSessionState.reset();
			ClientConfigState.reset();
			CinematicDirector.reset();
		});
	}
}
