/*
 * Sends the server's view of a game to a client: the game state, elapsed milliseconds and one role
 * entry per player. The codec writes the state, the time and the entry count, then for each entry
 * its id, its name (up to 16 characters), its role and its acuity. Decode reads the same sequence
 * back, so each RoleEntry is rebuilt through its own clamping constructor.
 */
package teldaza.network;

import teldaza.Teldaza;
import teldaza.game.GameState;
import teldaza.game.PlayerRole;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SessionSnapshotPayload(GameState state, long elapsedMillis, List<RoleEntry> roles) implements class_8710 {
    public static final class_8710.class_9154<SessionSnapshotPayload> TYPE = new class_8710.class_9154<>(Teldaza.id("session_snapshot"));

    public static final class_9139<class_9129, SessionSnapshotPayload> CODEC = new class_9139<>() {
        public SessionSnapshotPayload decode(class_9129 buf) {
            GameState state = buf.method_10818(GameState.class);
            long elapsedMillis = buf.method_10792();
            // The count is written before the entries so decode knows how many to read.
            int roleCount = buf.method_10816();
            List<RoleEntry> roles = new ArrayList<>(roleCount);
            for (int index = 0; index < roleCount; index++) {
                // The argument order matches encode's write order: id, name, role, acuity.
                roles.add(new RoleEntry(
                        buf.method_10790(),
                        buf.method_10800(16),
                        buf.method_10818(PlayerRole.class),
                        buf.readFloat()
                ));
            }
            return new SessionSnapshotPayload(state, elapsedMillis, roles);
        }

        public void encode(class_9129 buf, SessionSnapshotPayload value) {
            buf.method_10817(value.state());
            buf.method_10791(value.elapsedMillis());
            buf.method_10804(value.roles().size());
            for (RoleEntry entry : value.roles()) {
                buf.method_10797(entry.playerId());
                buf.method_10788(entry.playerName(), 16);
                buf.method_10817(entry.role());
                buf.method_52941(entry.acuity());
            }
        }
    };

    /**
     * Negative elapsed times become 0. List.copyOf gives an unmodifiable list and rejects null
     * entries.
     */
    public SessionSnapshotPayload {
        elapsedMillis = Math.max(0L, elapsedMillis);
        roles = List.copyOf(roles);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
