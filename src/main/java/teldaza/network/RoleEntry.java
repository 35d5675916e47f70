/*
 * Holds one player's id, name, role and acuity, and the constructor clamps acuity into 0 to 1, so
 * 1.5 becomes 1.
 */
package teldaza.network;

import teldaza.game.PlayerRole;

import java.util.UUID;

public record RoleEntry(UUID playerId, String playerName, PlayerRole role, float acuity) {
    public RoleEntry {
        acuity = Math.max(0f, Math.min(1f, acuity));
    }
}
