/*
 * Checks that each network payload comes back equal after its codec writes and reads it. roundTrip
 * encodes into a class_9129 over a fresh unpooled Netty buffer, decodes from the same buffer and
 * fails if any bytes are left. codecOf chooses the codec by the payload's type. Another test
 * checks that a cinematic subject name longer than its cap comes back cut to 32 characters.
 */
package teldaza.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.netty.buffer.Unpooled;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import org.junit.jupiter.api.Test;

import teldaza.game.GameState;
import teldaza.game.PlayerRole;

class PayloadCodecTest {
    private static <T> T roundTrip(class_9139<class_9129, T> codec, T value) {
        class_9129 buf = new class_9129(Unpooled.buffer());
        codec.encode(buf, value);
        T decoded = codec.decode(buf);
        // A leftover byte would mean decode reads less than encode writes, which would shift every
        // later read from a stream.
        assertEquals(0, buf.readableBytes(), "decode reads exactly what encode wrote");
        return decoded;
    }

    @Test
    void everyPayloadSurvivesItsCodec() {
        Map<String, Double> values = new LinkedHashMap<>();
        values.put("deaf.baseCutoffHz", 346.0);
        values.put("blind.blurIntensity", 0.5);
        // Two entries with different roles and acuity values, one of them zero.
        List<RoleEntry> roles = List.of(new RoleEntry(UUID.randomUUID(), "Alice", PlayerRole.BLIND, 0.78F),
                new RoleEntry(UUID.randomUUID(), "Bob", PlayerRole.DEAF, 0.0F));
        for (Object payload : List.of(
                CinematicPayload.defeat(61_000L, "Alice", PlayerRole.MUTE, true, false),
                CinematicPayload.intro(150, true),
                new SessionSnapshotPayload(GameState.RUNNING, 12_345L, roles),
                new ConfigSnapshotPayload(1, values),
                new ConfigUpdatePayload("deaf.baseGain", 0.25),
                new NoteSheetUpdatePayload(true, "Par ici !"))) {
            // The decoded payload must equal the original, which shows that each field survived
            // the codec.
            assertEquals(payload, roundTrip(codecOf(payload), payload));
        }
    }

    @Test
    void cinematicNameIsCutToItsCap() {
        // Forty characters with a null role and both flags false; only the first 32 characters
        // come back.
        CinematicPayload payload = CinematicPayload.defeat(1L, "x".repeat(40), null, false, false);
        assertEquals(32, roundTrip(CinematicPayload.CODEC, payload).subjectName().length());
    }

    @SuppressWarnings("unchecked")
    private static class_9139<class_9129, Object> codecOf(Object payload) {
        // Any payload not matched earlier falls to the note sheet codec, so a new payload type in
        // the list needs its own branch here.
        Object codec = payload instanceof CinematicPayload ? CinematicPayload.CODEC
                : payload instanceof SessionSnapshotPayload ? SessionSnapshotPayload.CODEC
                : payload instanceof ConfigSnapshotPayload ? ConfigSnapshotPayload.CODEC
                : payload instanceof ConfigUpdatePayload ? ConfigUpdatePayload.CODEC
                : NoteSheetUpdatePayload.CODEC;
        return (class_9139<class_9129, Object>) codec;
    }
}
