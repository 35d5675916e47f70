/*
 * Checks at the end of every client tick, so the screen is closed within a tick of opening, and
 * only while the blind constraint is active.
 */
package teldaza.client.constraint;

import teldaza.client.state.ClientSessionState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Ferme l'ecran de debug tant que la contrainte d'aveuglement est active.
 */
@Environment(EnvType.CLIENT)
public final class BlindDebugGuard {

	private BlindDebugGuard() {
	}

	public static void register() {
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			if (ClientSessionState.blindConstraintIsActive() && client.method_53526().method_53536()) {
				client.method_53526().method_53539();
			}
		});
	}
}
