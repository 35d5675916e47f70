/*
 * Decides whether a player may use a role-bound item. For class_3222 players, the match must be
 * RUNNING and the player's session role must equal requiredRole, so a player with no role is
 * refused. All other players go to clientResolver, which refuses everyone until
 * installClientResolver sets one; passing null there throws.
 */
package teldaza.item;

import teldaza.game.TeldazaSession;
import teldaza.game.GameState;
import teldaza.game.PlayerRole;

import java.util.Objects;
import java.util.UUID;
import java.util.function.BiPredicate;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

public final class RoleItemGuard {
    private static volatile BiPredicate<UUID, PlayerRole> clientResolver = (id, role) -> false;

    private RoleItemGuard() {
    }

    public static void installClientResolver(BiPredicate<UUID, PlayerRole> resolver) {
        clientResolver = Objects.requireNonNull(resolver);
    }

    public static boolean canUse(class_1657 player, PlayerRole requiredRole) {
        if (player instanceof class_3222 serverPlayer) {
            TeldazaSession session = TeldazaSession.get(serverPlayer.field_13995);
            return session.state() == GameState.RUNNING
                    && session.roleOf(player.method_5667()).orElse(null) == requiredRole;
        }
        return clientResolver.test(player.method_5667(), requiredRole);
    }
}
