/*
 * Mirrors the server-owned session on the client: game state, role entries keyed by player id,
 * elapsed time as of the last snapshot, and a per-player acuity that eases toward the server
 * value. accept replaces everything from a snapshot, and reset returns to STANDBY with no roles.
 * Each tick() call moves every interpolated acuity a quarter of the way to its target. The role
 * map is swapped in whole as an unmodifiable volatile reference, while the mutable acuity map is
 * only touched while holding its own lock.
 */
package teldaza.client.state;

import teldaza.game.GameState;
import teldaza.game.PlayerRole;
import teldaza.network.RoleEntry;
import teldaza.network.SessionSnapshotPayload;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/** Client copy of the server-owned session. Mutation is internal to this class. */
@Environment(EnvType.CLIENT)
public final class ClientSessionState {
    private static volatile GameState state = GameState.STANDBY;
    private static volatile Map<UUID, RoleEntry> roles = Map.of();
    private static volatile long elapsedMillisAtSnapshot;
    private static volatile long snapshotReceivedAtNanos = System.nanoTime();
    /**
     * Mutable and shared between accept, reset, tick and localAcuity, so every access synchronizes
     * on this map itself.
     */
    private static final Map<UUID, Float> interpolatedAcuities = new LinkedHashMap<>();

    private ClientSessionState() {
    }

    public static void accept(SessionSnapshotPayload snapshot) {
        Map<UUID, RoleEntry> updatedRoles = new LinkedHashMap<>();
        for (RoleEntry entry : snapshot.roles()) {
            updatedRoles.put(entry.playerId(), entry);
        }
        roles = Collections.unmodifiableMap(updatedRoles);
        synchronized (interpolatedAcuities) {
            // Players missing from the new snapshot are dropped. putIfAbsent seeds only newcomers
            // at their target acuity, so they start without easing, while existing players keep
            // their current value and keep easing toward the new target.
            interpolatedAcuities.keySet().retainAll(updatedRoles.keySet());
            for (RoleEntry entry : updatedRoles.values()) {
                interpolatedAcuities.putIfAbsent(entry.playerId(), entry.acuity());
            }
        }
        elapsedMillisAtSnapshot = snapshot.elapsedMillis();
        snapshotReceivedAtNanos = System.nanoTime();
        state = snapshot.state();
    }

    public static void reset() {
        state = GameState.STANDBY;
        roles = Map.of();
        synchronized (interpolatedAcuities) {
            interpolatedAcuities.clear();
        }
        elapsedMillisAtSnapshot = 0L;
        snapshotReceivedAtNanos = System.nanoTime();
    }

    public static GameState state() {
        return state;
    }

    public static Map<UUID, RoleEntry> roles() {
        return roles;
    }

    /** Predicts elapsed time between server snapshots for smooth UI rendering. */
    public static long elapsedMillis() {
        long elapsedMillis = elapsedMillisAtSnapshot;
        if (state != GameState.RUNNING) {
            return elapsedMillis;
        }
        // Clamped at zero against a negative difference. Example: a snapshot at 12000 ms received
        // 350 ms ago returns 12350; outside RUNNING the snapshot value is returned unchanged.
        long nanosSinceSnapshot = Math.max(0L, System.nanoTime() - snapshotReceivedAtNanos);
        return elapsedMillis + nanosSinceSnapshot / 1_000_000L;
    }

    public static Optional<RoleEntry> holderOf(PlayerRole role) {
        return roles.values().stream().filter(entry -> entry.role() == role).findFirst();
    }

    public static Optional<PlayerRole> localRole() {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null) {
            return Optional.empty();
        }
        RoleEntry entry = roles.get(minecraft.field_1724.method_5667());
        return entry == null ? Optional.empty() : Optional.of(entry.role());
    }

    public static boolean localConstraintsAreActive() {
        return state.constraintsAreActive() && localRole().isPresent();
    }

    public static boolean blindConstraintIsActive() {
        return localConstraintsAreActive() && localRole().orElse(null) == PlayerRole.BLIND;
    }

    public static boolean deafConstraintIsActive() {
        return localConstraintsAreActive() && localRole().orElse(null) == PlayerRole.DEAF;
    }

    public static void tick() {
        synchronized (interpolatedAcuities) {
            for (RoleEntry entry : roles.values()) {
                float current = interpolatedAcuities.getOrDefault(entry.playerId(), entry.acuity());
                // Example: current 0.2 and target 1.0 give 0.4, then 0.55. Once within 0.001 of
                // the target, the exact target is stored so the value settles.
                float next = current + (entry.acuity() - current) * 0.25f;
                interpolatedAcuities.put(entry.playerId(),
                        Math.abs(next - entry.acuity()) < 0.001f ? entry.acuity() : next);
            }
        }
    }

    public static float localAcuity() {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null) {
            return 0f;
        }
        synchronized (interpolatedAcuities) {
            return interpolatedAcuities.getOrDefault(minecraft.field_1724.method_5667(), 0f);
        }
    }
}
