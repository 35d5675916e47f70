/*
 * Runs scripted console sessions through Console.run and checks the voice frames they print. team
 * joins three players with roles and a short intro, can start the game and tick past that intro,
 * and then adds the test's own lines. frames and frame pick out the printed lines that match
 * FRAME, and untouched and muffled judge one frame by its source and its low and high band levels.
 * Each "voice A B n" prints n frames, so in a run with several such commands, index 3k+2 is the
 * last frame of the k-th command.
 */
package teldaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * The voice chat jobs, through the launcher's console. Alice is deaf, Bob mute, Carol blind; all stand at the
 * spawn. "voice A B ..." prints a line a frame: "[voice -> B] #n kind from source[ at x y z], opus crc: low L high H".
 * The tone has equal parts at 300 Hz and 4 kHz (about 5600 each once the codec has settled).
 */
class VoiceJobsTest {
    /**
     * Groups: 1 receiver, 2 sequence number, 3 packet kind, 4 source, 5 to 7 the optional x y z, 8
     * the word after opus, and 9 and 10 the low and high band levels. Groups 9 and 10 are empty on
     * a not decodable line, so low and high must not be called on one.
     */
    private static final Pattern FRAME = Pattern.compile("\\[voice -> (\\w+)] #(\\d+) (\\w+) from (\\w+)(?: at (\\S+) (\\S+) (\\S+))?, opus (\\w+): (?:low (\\d+) high (\\d+)|not decodable)");

    /**
     * With start, the start command and 80 ticks run before the test's lines, which gets past the
     * 3-second intro set just above. Without it, voice is sent while no game runs.
     */
    private static List<String> team(boolean start, String... lines) {
        List<String> all = new ArrayList<>(List.of("join Alice", "join Bob", "join Carol", "/teldaza role Alice deaf",
            "/teldaza role Bob mute", "/teldaza role Carol blind", "/teldaza config set game.introDurationSeconds 3"));
        if (start) all.addAll(List.of("/teldaza start", "tick 80"));
        all.addAll(List.of(lines));
        return Console.run(all.toArray(String[]::new));
    }

    /** The voice frames printed, in order, each as its matcher. */
    private static List<Matcher> frames(List<String> out) {
        List<Matcher> frames = new ArrayList<>();
        for (String line : out) {
            Matcher m = FRAME.matcher(line);
            // matches() needs the whole line to fit, so every line that is not a frame is dropped.
            if (m.matches()) frames.add(m);
        }
        return frames;
    }

    /** Frames i (from 0) of the printed frames. */
    private static Matcher frame(List<String> out, int i) {
        List<Matcher> frames = frames(out);
        // On failure the whole output is printed, so a missing frame can be traced.
        assertTrue(i < frames.size(), () -> "no frame " + i + " in\n" + String.join("\n", out));
        return frames.get(i);
    }

    private static int low(Matcher m) {
        return Integer.parseInt(m.group(9));
    }

    private static int high(Matcher m) {
        return Integer.parseInt(m.group(10));
    }

    /**
     * A frame no effect has changed: still sent from the player, with both bands above 5000, near
     * the tone's settled 5600.
     */
    private static void untouched(Matcher m) {
        assertEquals("player", m.group(4), m.group());
        assertTrue(low(m) > 5000 && high(m) > 5000, m.group());
    }

    /**
     * A frame the plugin has low-passed: the 4 kHz part falls under 100 and the 300 Hz part under
     * 3000.
     */
    private static void muffled(Matcher m) {
        assertEquals("plugin", m.group(4), m.group());
        assertTrue(high(m) < 100 && low(m) < 3000, m.group());
    }

    @Nested
    class OutsideRunning {
        @Test
        void voicePassesUntouchedBeforeTheStart() {
            List<String> out = team(false, "voice Bob Alice 3");
            assertEquals(3, frames(out).size());
            // Band levels are checked only on frames 1 and 2, and frame 0 only for its kind, in
            // line with the class note that levels hold once the codec has settled.
            for (int i = 1; i < 3; i++) untouched(frame(out, i));
            assertEquals("entity", frame(out, 0).group(3));
        }
    }

    @Nested
    class DeafListener {
        @Test
        void getsALowPassedQuieterCopyFromTheMuffledDistance() {
            List<String> out = team(true, "voice Carol Alice 3");
            Matcher m = frame(out, 2);
            assertEquals("locational", m.group(3), m.group());
            muffled(m);
            // Stricter than muffled: with no aid the low band stays under 2000.
            assertTrue(low(m) < 2000, m.group());
            // Carol stands where Alice does; she is heard 8 blocks away, at eye height (0.5 65.6 0.5 is the spawn).
            double dx = Double.parseDouble(m.group(5)) - 0.5;
            double dz = Double.parseDouble(m.group(7)) - 0.5;
            // The horizontal distance from the spawn must be 8 within 0.1. For example, a position
            // of 0.5 65.6 8.5 gives dx 0 and dz 8.
            assertEquals(8.0, Math.sqrt(dx * dx + dz * dz), 0.1, m.group());
            assertEquals("65.6", m.group(6));
        }

        @Test
        void aFarSpeakerKeepsTheEntityPacketAndANearOneIsPushedOutAlongItsDirection() {
            List<String> out = team(true, "move Carol 20.5 64 0.5", "voice Carol Alice 3", "move Carol 0.5 64 -3.5", "voice Carol Alice 3");
            // At 20 blocks east of Alice the speaker is already past the 8-block heard distance,
            // so the frame keeps its entity kind but is still muffled.
            assertEquals("entity", frame(out, 2).group(3));
            muffled(frame(out, 2));
            Matcher near = frame(out, 5);
            assertEquals("locational", near.group(3), near.group());
            // Carol 4 blocks along -z is pushed to 8 blocks along the same direction: z is 0.5 - 8
            // = -7.5, x stays 0.5 and y is the spawn eye height 65.6.
            assertEquals("0.5 65.6 -7.5", near.group(5) + " " + near.group(6) + " " + near.group(7));
        }

        @Test
        void strengthFollowsAcuity() {
            List<String> out = team(true, "voice Carol Alice 3",
                "give Alice head teldaza:hearing_aid", "tick 1", "voice Carol Alice 3",
                "give Alice head air", "give Alice hand teldaza:sonophone", "use Alice", "tick 1", "voice Carol Alice 3",
                "stop Alice", "tick 1", "voice Carol Alice 3");
            // Frames 2, 5, 8 and 11 are the last of the four voice commands: bare, hearing aid
            // worn, sonophone in use, and after the sonophone is stopped.
            int bare = low(frame(out, 2));
            int hearingAid = low(frame(out, 5));
            int sonophone = low(frame(out, 8));
            // Default acuities: hearing aid 0.04, sonophone 0.02; the cutoff rises with acuity.
            assertTrue(bare < sonophone && sonophone < hearingAid, bare + " " + sonophone + " " + hearingAid);
            // Stopping the sonophone must bring the low band back to exactly the bare value.
            assertEquals(bare, low(frame(out, 11)));
            for (int i : new int[] {2, 5, 8, 11}) muffled(frame(out, i));
        }

        @Test
        void fullAcuityHearsUntouched() {
            List<String> out = team(true, "/teldaza config set deaf.hearingAidAcuity 1",
                "give Alice head teldaza:hearing_aid", "tick 1", "voice Carol Alice 3");
            // At acuity 1 the aid removes the filter, so the frame comes from the player at full
            // level.
            untouched(frame(out, 2));
        }
    }

    @Nested
    class MuteSpeaker {
        /** Alice hears fully with her aid, so only Bob's muteness counts. */
        private final String[] alicesAid = {"/teldaza config set deaf.hearingAidAcuity 1", "give Alice head teldaza:hearing_aid", "tick 1"};

        @Test
        void isMuffledForEveryone() {
            // Alice's aid at acuity 1 takes her deafness out, so the muffling of frame 2 (to
            // Alice) and frame 5 (to Carol) comes from Bob alone.
            List<String> out = team(true, alicesAid[0], alicesAid[1], alicesAid[2], "voice Bob Alice 3", "voice Bob Carol 3");
            // The speaker stays where he is: no direction confusion without deafness.
            assertEquals("entity", frame(out, 2).group(3));
            muffled(frame(out, 2));
            muffled(frame(out, 5));
        }

        @Test
        void keepsThePacketKind() {
            // The word after Carol picks the packet kind Bob sends. Muffling must keep that kind,
            // and the locational frame keeps Bob's spawn position.
            List<String> out = team(true, "voice Bob Carol locational 3", "voice Bob Carol static 3");
            assertEquals("locational", frame(out, 2).group(3));
            assertEquals("0.5 65.6 0.5", frame(out, 2).group(5) + " " + frame(out, 2).group(6) + " " + frame(out, 2).group(7));
            muffled(frame(out, 2));
            assertEquals("static", frame(out, 5).group(3));
            muffled(frame(out, 5));
        }

        @Test
        void megaphoneInUseReachesOnlyTheBlindUntouched() {
            List<String> out = team(true, alicesAid[0], alicesAid[1], alicesAid[2],
                "give Bob hand teldaza:megaphone", "use Bob", "tick 1", "voice Bob Carol 3", "voice Bob Alice 3",
                "stop Bob", "tick 1", "voice Bob Carol 3");
            // With the megaphone in use, Carol gets frame 2 untouched, while Alice gets frame 5
            // muffled even with full hearing. After stop, Carol's frame 8 is muffled again.
            untouched(frame(out, 2));
            muffled(frame(out, 5));
            muffled(frame(out, 8));
        }
    }

    @Nested
    class Codec {
        @Test
        void repeatedSequenceNumberGetsTheCachedFrame() {
            List<String> out = team(true, "voice Bob Carol 4 repeat 3");
            // Four frames plus sequence 3 sent once more give 5 frames: frame 2 is sequence 3 and
            // frame 3 its repeat.
            assertEquals(5, frames(out).size());
            Matcher first = frame(out, 2);
            Matcher again = frame(out, 3);
            assertEquals("3", again.group(2));
            // The repeat carries the same sequence number and the same value after opus as the
            // first copy.
            assertEquals(first.group(2) + " " + first.group(8), again.group(2) + " " + again.group(8));
            muffled(again);
        }

        @Test
        void codecFailureLetsTheOriginalThrough() {
            List<String> out = team(true, "voice Bob Carol 4 bad 2");
            Matcher bad = frame(out, 1);
            // Sequences start at 1, so frame 1 is the bad sequence 2: it passes as an entity frame
            // from the player, marked not decodable.
            assertEquals("2 entity player", bad.group(2) + " " + bad.group(3) + " " + bad.group(4));
            assertTrue(bad.group().endsWith("not decodable"), bad.group());
            // Frame 3, sequence 4, is muffled again, so the stream keeps being processed after the
            // failure.
            muffled(frame(out, 3));
        }

        @Test
        void aLeavingPlayersStreamsCloseTheirCodecs() {
            // Carol receives from Bob and speaks to Alice; once she has left, only Alice's own decoder is open.
            List<String> out = team(true, "voice Bob Carol 2", "voice Carol Alice 2", "leave Carol");
            assertTrue(out.contains("[voice] Carol disconnected, Opus codecs open: 1"), String.join("\n", out));
        }
    }
}
