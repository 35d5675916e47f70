/*
 * Describes one cinematic cue the server sends to a client: which cue plays, its length in ticks,
 * elapsed milliseconds, an optional subject name and role, whether the dragon was defeated, and a
 * preview flag. The compact constructor clamps negative numbers to zero and caps the name. The
 * codec writes and reads the fields in one fixed order, with the role behind a presence flag. Four
 * factory methods fill in only the fields each cue uses and leave the rest empty or zero.
 */
package teldaza.network;

import teldaza.Teldaza;
import teldaza.game.PlayerRole;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record CinematicPayload(Cue cue, int durationTicks, long elapsedMillis, String subjectName,
                               PlayerRole subjectRole, boolean dragonDefeated, boolean preview) implements class_8710 {
    public static final class_8710.class_9154<CinematicPayload> TYPE = new class_8710.class_9154<>(Teldaza.id("cinematic"));
    /**
     * The constructor and both codec directions share this limit, so any name the constructor
     * keeps also fits the length the codec writes and reads.
     */
    private static final int MAX_NAME_LENGTH = 32;

    public static final class_9139<class_9129, CinematicPayload> CODEC = new class_9139<>() {
        public CinematicPayload decode(class_9129 buf) {
            // Fields are read in exactly the order encode writes them, and changing the order on
            // one side only would misalign every later field.
            Cue cue = buf.method_10818(Cue.class);
            int durationTicks = buf.method_10816();
            long elapsedMillis = buf.method_10792();
            String subjectName = buf.method_10800(MAX_NAME_LENGTH);
            // The role is optional. A boolean comes first and is true only when encode had a
            // non-null role, so a false flag gives null without reading a role value.
            PlayerRole subjectRole = buf.readBoolean() ? buf.method_10818(PlayerRole.class) : null;
            boolean dragonDefeated = buf.readBoolean();
            boolean preview = buf.readBoolean();
            return new CinematicPayload(cue, durationTicks, elapsedMillis, subjectName, subjectRole, dragonDefeated, preview);
        }

        public void encode(class_9129 buf, CinematicPayload value) {
            buf.method_10817(value.cue());
            buf.method_10804(value.durationTicks());
            buf.method_10791(value.elapsedMillis());
            buf.method_10788(value.subjectName(), MAX_NAME_LENGTH);
            buf.method_52964(value.subjectRole() != null);
            if (value.subjectRole() != null) {
                buf.method_10817(value.subjectRole());
            }
            buf.method_52964(value.dragonDefeated());
            buf.method_52964(value.preview());
        }
    };

    public enum Cue { INTRO, REROLL, VICTORY, DEFEAT }

    /**
     * Decoded instances also pass through here. For example, durationTicks -5 becomes 0, a null
     * name becomes empty, and a 40-character name keeps its first 32.
     */
    public CinematicPayload {
        durationTicks = Math.max(0, durationTicks);
        elapsedMillis = Math.max(0L, elapsedMillis);
        if (subjectName == null) {
            subjectName = "";
        } else if (subjectName.length() > MAX_NAME_LENGTH) {
            subjectName = subjectName.substring(0, MAX_NAME_LENGTH);
        }
    }

    public static CinematicPayload intro(int durationTicks, boolean preview) {
        return new CinematicPayload(Cue.INTRO, durationTicks, 0L, "", null, false, preview);
    }

    public static CinematicPayload victory(long elapsedMillis, boolean preview) {
        // Victory always sets dragonDefeated to true and carries no subject, while defeat takes
        // that flag from its caller.
        return new CinematicPayload(Cue.VICTORY, 0, elapsedMillis, "", null, true, preview);
    }

    public static CinematicPayload reroll(int durationTicks, boolean preview) {
        return new CinematicPayload(Cue.REROLL, durationTicks, 0L, "", null, false, preview);
    }

    public static CinematicPayload defeat(long elapsedMillis, String subjectName, PlayerRole subjectRole, boolean dragonDefeated, boolean preview) {
        return new CinematicPayload(Cue.DEFEAT, 0, elapsedMillis, subjectName, subjectRole, dragonDefeated, preview);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
