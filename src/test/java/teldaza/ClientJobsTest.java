/*
 * Client-side behaviour tested end to end: each test builds a console script, runs it through
 * Console.run and checks the printed lines it gets back. team brings three players in and gives
 * them roles, running adds the start and the 150-tick intro, and each test's own lines follow.
 * print, frame and state cut out one numbered dump ("frame " or "client: ") together with the
 * lines that follow it, while has, lacks, count and treble test a slice by prefix, by regex or by
 * parsed numbers. Each Console.run call first deletes config/teldaza.json, so values set in one
 * script do not carry into the next.
 */
package teldaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** The client's jobs, driven through the launcher's console. Alice joins first, so she is the local client's player. */
class ClientJobsTest {
    /**
     * The order matters: team removes Alice's role and hands Bob and Carol the remaining two in
     * this order, so for aliceRole "blind" Bob is deaf and Carol is mute.
     */
    private static final List<String> ROLES = List.of("deaf", "mute", "blind");

    /** Alice, Bob and Carol; Alice takes aliceRole, Bob and Carol the two others in deaf, mute, blind order. */
    private static List<String> team(String aliceRole, String... lines) {
        // The joins and all three role commands come before the caller's lines, so every caller
        // line runs against a team whose three roles are already set.
        List<String> all = new ArrayList<>(List.of("join Alice", "join Bob", "join Carol", "/teldaza role Alice " + aliceRole));
        // A known aliceRole leaves two roles here; any other string filters nothing, so Bob gets
        // deaf and Carol gets mute while Alice's own role command carries that string.
        List<String> rest = ROLES.stream().filter(role -> !role.equals(aliceRole)).toList();
        all.add("/teldaza role Bob " + rest.get(0));
        all.add("/teldaza role Carol " + rest.get(1));
        all.addAll(List.of(lines));
        return Console.run(all.toArray(String[]::new));
    }

    /** The same team after the start and the 7.5 s intro: RUNNING. */
    private static List<String> running(String aliceRole, String... lines) {
        // 150 ticks at 20 ticks per second is the 7.5 s intro; concat keeps the start and that
        // wait ahead of the caller's lines.
        return team(aliceRole, Stream.concat(Stream.of("/teldaza start", "tick 150"), Stream.of(lines)).toArray(String[]::new));
    }

    /** The n-th (from 0) print starting with start ("frame " or "client: "), up to the next print or other output. */
    private static List<String> print(List<String> out, String start, int n) {
        // at stays -1 until the n-th match, and seen counts matching lines from 0 through the
        // pre-increment, so n = 1 stops at the second line that begins with start; the loop ends
        // as soon as at is set.
        int at = -1;
        for (int i = 0, seen = -1; i < out.size() && at < 0; i++) {
            if (out.get(i).startsWith(start) && ++seen == n) at = i;
        }
        // Fails with the whole output when fewer than n + 1 lines match.
        assertTrue(at >= 0, () -> "no print " + n + " of \"" + start + "\" in\n" + String.join("\n", out));
        int end = at + 1;
        while (end < out.size() && !out.get(end).matches("(frame |client: |\\[|!).*")) end++;
        // subList is a view of out, so the slice and the full output share the same lines.
        return out.subList(at, end);
    }

    private static List<String> frame(List<String> out, int n) {
        return print(out, "frame ", n);
    }

    private static List<String> state(List<String> out, int n) {
        return print(out, "client: ", n);
    }

    /**
     * Matches a prefix on any line, not a whole line; passing a slice from frame or state narrows
     * the search to a single dump.
     */
    private static void has(List<String> out, String start) {
        assertTrue(out.stream().anyMatch(line -> line.startsWith(start)), () -> "missing \"" + start + "\" in\n" + String.join("\n", out));
    }

    private static void lacks(List<String> out, String start) {
        assertFalse(out.stream().anyMatch(line -> line.startsWith(start)), () -> "unexpected \"" + start + "\" in\n" + String.join("\n", out));
    }

    /**
     * String.matches needs the whole line to fit the regex, so a pattern must end in .* wherever
     * the line goes on.
     */
    private static long count(List<String> out, String regex) {
        return out.stream().filter(line -> line.matches(regex)).count();
    }

    /** The "heard: low L high H" line's H / L. */
    private static double treble(List<String> state) {
        // Splitting "heard: low 2 high 0.1" on spaces gives ["heard:", "low", "2", "high", "0.1"],
        // so index 4 over index 2 is 0.05; orElseThrow fails the test when the dump has no such
        // line.
        String[] heard = state.stream().filter(line -> line.startsWith("heard: low ")).findFirst().orElseThrow().split(" ");
        return Double.parseDouble(heard[4]) / Double.parseDouble(heard[2]);
    }

    @Test
    void configScreenOpensOnOWithFourTabsAndOnlyAnOperatorEditsTheServersValue() {
        // Alice opens the screen with O and clicks the first slider before she is an operator,
        // then clicks and drags it again once she is one; the config get and the click at 250 10
        // follow.
        List<String> out = team("deaf", "tick 1", "key O", "tick 1", "frame", "click 100 56",
                "op Alice", "tick 1", "click 100 56", "drag 200 56", "tick 1", "frame",
                "/teldaza config get blind.blurIntensity", "click 250 10", "frame", "key ESCAPE", "client-state");
        List<String> readOnly = frame(out, 0);
        for (String tab : List.of("Aveugle", "Sourd", "Muet", "Partie")) has(readOnly, "screen text \"" + tab + "\" at");
        has(readOnly, "screen text \"Lecture seule : il faut être opérateur pour modifier\"");
        // The blind tab: one slider for each of the 11 blind keys, greyed out.
        assertEquals(11, count(readOnly, "screen text \"[^\"]+: [0-9.]+\" .* color #FFA0A0A0 shadow"), String.join("\n", readOnly));
        has(out, "! nothing takes a click at 100 56");

        // The first value is checked only up to its digits, with no closing bracket; the drag
        // sends the second value, which the console get then prints rounded to two places.
        has(out, "[net <- Alice] ConfigUpdatePayload[key=blind.blurIntensity, value=0.2205882352941176");
        has(out, "[net <- Alice] ConfigUpdatePayload[key=blind.blurIntensity, value=0.5882352941176471]");
        has(out, "[console] blind.blurIntensity = 0.59");
        // The second frame comes after op, so the read-only notice gives way to the live-change
        // line and the new slider value.
        List<String> live = frame(out, 1);
        has(live, "screen text \"Les changements s'appliquent tout de suite\"");
        has(live, "screen text \"Intensité du flou: 0.59\"");
        // After the click at 250 10, the third frame shows the deaf tab's sliders and none of the
        // blind tab's.
        List<String> deafTab = frame(out, 2);
        has(deafTab, "screen text \"Fréquence de coupure (Hz): 346\"");
        has(deafTab, "screen text \"Acuité avec l'appareil auditif: 0.04\"");
        lacks(deafTab, "screen text \"Intensité du flou");
        // ESCAPE closed the screen before the first client-state dump.
        has(state(out, 0), "screen: none");
    }

    @Test
    void hudPanelShowsTimeAndRoleHoldersUnlessTheHudOrACinematicHidesIt() {
        // F1 hides the HUD for the second frame and a second F1 brings it back, so the role lines
        // missing from the third frame come from Bob's death and the defeat that follows.
        List<String> out = running("deaf", "tick 40", "frame", "key F1", "frame", "key F1", "die Bob", "tick 5", "frame");
        List<String> shown = frame(out, 0);
        has(shown, "hud text \"Temps : 00:");
        has(shown, "hud text \"Sourd : Alice\"");
        has(shown, "hud text \"Muet : Bob\"");
        has(shown, "hud text \"Aveugle : Carol\"");
        // With the prefix "hud ", lacks rejects every HUD line, not only the panel's.
        lacks(frame(out, 1), "hud ");
        List<String> defeat = frame(out, 2);
        has(defeat, "hud text \"DÉFAITE !\"");
        lacks(defeat, "hud text \"Sourd : Alice\"");
    }

    @Test
    void introShowsRosterRouletteCountdownAndGoOnRunningOrCancelsOnStandby() {
        // The three frames fall 5, 95 and 151 ticks after the start: inside the roster roulette,
        // inside the countdown, and just past the 150-tick intro, where GO shows.
        List<String> out = team("blind", "/teldaza start", "tick 5", "frame", "tick 90", "frame", "tick 56", "frame");
        List<String> opening = frame(out, 0);
        // The roster reads Bob, Carol, Alice because team gave Bob deaf and Carol mute when Alice
        // took blind.
        has(opening, "hud text \"Bob Sourd   •   Carol Muet   •   Alice Aveugle\"");
        has(opening, "hud text \"Attribution du rôle...\"");
        has(opening, "sound teldaza:cinematic.intro.open master");
        List<String> counting = frame(out, 1);
        has(counting, "hud text \"Préparez-vous\"");
        has(counting, "hud text \"3\"");
        has(counting, "sound teldaza:cinematic.role.blind master");
        has(counting, "sound teldaza:cinematic.intro.countdown master volume 0.80 pitch 0.71");
        List<String> go = frame(out, 2);
        has(go, "hud text \"GO !\"");
        has(go, "sound teldaza:cinematic.intro.go master volume 0.90 pitch 1.50");

        // The abort comes 30 ticks into the intro; 11 ticks later the roulette is gone, the go
        // sound never played, and the panel's role lines are back.
        List<String> cancelled = team("blind", "/teldaza start", "tick 30", "/teldaza abort", "tick 11", "frame");
        lacks(frame(cancelled, 0), "hud text \"Attribution du rôle...\"");
        lacks(cancelled, "sound teldaza:cinematic.intro.go ");
        has(frame(cancelled, 0), "hud text \"Sourd : Bob\"");
    }

    @Test
    void rerollCountsDownWithItsSoundsThenShowsItsLabel() {
        // A one-minute period is 1200 ticks of RUNNING, so 1210 ticks lands 10 ticks into the
        // reroll countdown, and 100 more ticks reach the point where the label shows.
        List<String> out = running("deaf", "/teldaza config set game.rerollPeriodMinutes 1", "tick 1210", "frame", "tick 100", "frame");
        List<String> countdown = frame(out, 0);
        has(countdown, "hud text \"5\" at 308.0 90.0 scale 4.00");
        has(countdown, "sound teldaza:cinematic.intro.countdown master volume 0.55 pitch 1.05");
        // The reroll hides the role lines of the panel, not the panel.
        has(countdown, "hud text \"Temps : ");
        lacks(countdown, "hud text \"Sourd : ");
        List<String> label = frame(out, 1);
        has(label, "hud text \"Reroll\"");
        has(label, "sound teldaza:cinematic.intro.reveal master volume 0.65 pitch 1.25");
    }

    @Test
    void victoryShowsTimerNamesConfettiAndFireworks() {
        // All three players enter the End before the dragon dies and leave it afterwards; the
        // frame is taken 90 ticks after the last of them returns.
        List<String> out = running("deaf", "dimension Alice the_end", "dimension Bob the_end", "dimension Carol the_end", "tick 1", "dragon-dies", "tick 1",
                "dimension Alice overworld", "dimension Bob overworld", "dimension Carol overworld", "tick 90", "frame");
        List<String> victory = frame(out, 0);
        has(victory, "hud text \"VICTOIRE !\"");
        has(victory, "hud text \"Temps : 00:0");
        for (String name : List.of("Alice Sourd", "Bob Muet", "Carol Aveugle")) has(victory, "hud text \"" + name + "\"");
        // More than 50 opaque fills stand for the confetti; the count is a lower bound, not an
        // exact number.
        assertTrue(count(victory, "hud fill .* #FF[0-9A-F]{6}") > 50, "confetti pieces");
        has(victory, "particles minecraft:firework x");
        has(victory, "particles firework_burst x");
        has(victory, "sound teldaza:cinematic.victory.fanfare master");
        has(victory, "sound teldaza:cinematic.victory.launch ambient volume 3.00 pitch 1.00 linear at");
        has(victory, "sound teldaza:cinematic.victory.cheer master");
        has(victory, "sound teldaza:cinematic.victory.levelup master");
    }

    @Test
    void defeatShowsSubjectTimeAndDragonLineWithItsTolls() {
        // 60 ticks after Bob's death are enough for the impact, the curse and exactly three tolls.
        List<String> out = running("deaf", "die Bob", "tick 60", "frame");
        List<String> defeat = frame(out, 0);
        has(defeat, "hud text \"Bob est tombé (Muet)\"");
        has(defeat, "hud text \"Temps de survie : 00:0");
        has(defeat, "hud text \"L'Ender Dragon règne toujours sur l'End.\"");
        has(defeat, "sound teldaza:cinematic.defeat.impact master");
        has(defeat, "sound teldaza:cinematic.defeat.curse master");
        assertEquals(3, count(defeat, "sound teldaza:cinematic.defeat.toll .*"));
    }

    @Test
    void blindPlayerGetsThePostEffectSubtitlesNoDebugNoNameTagsAndABlurredHudUntilTheConstraintLifts() {
        // Alice is blind: she presses F3 before the start and the effect is checked after the
        // intro; she then puts on the monocle and presses F3 and F5, before the abort lifts the
        // constraint and the same two keys work again.
        List<String> out = team("blind", "tick 1", "key F3", "/teldaza start", "tick 151", "client-state",
                "give Alice head teldaza:monocle", "tick 30", "key F3", "key F5", "tick 1", "frame", "client-state",
                "/teldaza abort", "tick 1", "client-state", "frame", "key F3", "key F5", "tick 1", "client-state");
        // The first dump, taken one tick past the intro, shows subtitles forced on, the debug
        // screen hidden despite the earlier F3, and both acuities at 0.
        List<String> blind = state(out, 0);
        has(blind, "options: hudHidden false, fovEffectScale 1.0, subtitles true");
        has(blind, "debug screen: hidden");
        has(blind, "post effect: teldaza:shaders/post/blind.json targets [swap, teldaza_blind_world] uniforms {OutsideAcuity=0.0, InsideAcuity=0.0,");
        List<String> monocle = state(out, 1);
        // With the monocle, the outside and inside acuities rise and the world target takes its
        // depth from the main target.
        has(monocle, "post effect: teldaza:shaders/post/blind.json targets [swap, teldaza_blind_world (depth from minecraft:main)] uniforms {OutsideAcuity=0.18, InsideAcuity=0.88,");
        // F3 and F5 were swallowed.
        has(monocle, "debug screen: hidden");
        has(monocle, "perspective: first person");
        List<String> frame = frame(out, 0);
        // Only the bottom-centre region (230x62 GUI pixels at scale 2: x 410-870, y 596-720) lost its stripes.
        assertEquals(1, count(frame, "pixels: changed in x 41\\d-86\\d y 59\\d-719"), String.join("\n", frame));
        // Other players' name tags are not drawn while the constraint holds; after the abort,
        // Bob's tag returns.
        lacks(frame, "player Bob text \"Bob\"");

        // After the abort, subtitles are off again, the post effect is removed, and the world
        // picture is left as drawn.
        List<String> lifted = state(out, 2);
        has(lifted, "options: hudHidden false, fovEffectScale 1.0, subtitles false");
        has(lifted, "post effect: none");
        has(frame(out, 1), "pixels: world picture unchanged");
        has(frame(out, 1), "player Bob text \"Bob\" at -0.23 2.30 0.00 color #FFFFFFFF background #40000000");
        // Once the constraint is lifted, F3 and F5 act again: the debug screen shows and the view
        // switches to third person.
        has(state(out, 3), "debug screen: shown");
        has(state(out, 3), "perspective: third person back");
    }

    @Test
    void deafPlayerSoundsGetTheLowPassFilterByAcuity() {
        // The first dump comes right after the intro's go sound, with no hearing aid; the aid is
        // worn for 40 ticks before a defeat preview plays a new sound.
        List<String> out = running("deaf", "client-state", "give Alice head teldaza:hearing_aid", "tick 40",
                "/teldaza preview defeat", "tick 1", "client-state", "/teldaza abort", "tick 20", "client-state",
                "/teldaza preview defeat", "tick 1", "client-state");
        // Acuity 0: gain 0.52 and high-frequency gain 346 / 20000, the configured values.
        List<String> bare = state(out, 0);
        has(bare, "playing: teldaza:cinematic.intro.go on source");
        has(bare, "low-pass filter 1: gain 0.520, gainhf 0.017");
        // With the hearing aid (acuity 0.04), a new sound updates the filter: 1 - 0.48 * 0.96, 1 - 0.983 * 0.96.
        List<String> aided = state(out, 1);
        has(aided, "playing: teldaza:cinematic.defeat.impact on source");
        has(aided, "low-pass filter 1: gain 0.539, gainhf 0.057");
        // Each sound is as loud at 300 Hz as at 4 kHz: what is heard above 2 kHz, against below, shows the filter.
        assertTrue(treble(bare) < 0.05, () -> String.join("\n", bare));
        assertTrue(treble(aided) > 0.05 && treble(aided) < 0.2, () -> String.join("\n", aided));
        // After the abort the old sounds end; the next sound starts without the filter.
        has(state(out, 2), "heard: nothing");
        // After the abort, the next preview's sound plays unfiltered, so its treble ratio sits at
        // 1 within 0.02.
        assertEquals(1.0, treble(state(out, 3)), 0.02);

        // In standby the same deaf role puts no filter on a sound.
        List<String> hearing = team("deaf", "/teldaza preview defeat", "tick 1", "client-state");
        has(state(hearing, 0), "playing: teldaza:cinematic.defeat.impact on source");
        lacks(state(hearing, 0), "low-pass filter");
    }

    @Test
    void noteSheetScreenSendsDoneAndClearButNotCancelAndTheBoardIsDrawnWithArmsRaised() {
        // Judging by what each click sends, the three buttons are Done at x 216, Cancel at 320 and
        // Clear at 424; F5 switches to third person so that the board and the raised arms are
        // drawn.
        List<String> out = running("mute", "give Alice hand teldaza:note_sheet", "use Alice", "client-state", "type Bonjour a tous",
                "click 216 208", "show Alice", "tick 1", "key F5", "tick 1", "frame",
                "use Alice", "click 320 208", "show Alice", "use Alice", "type oubli", "click 424 208", "client-state", "show Alice");
        has(out, "[client] uses 1 teldaza:note_sheet: SUCCESS");
        has(state(out, 0), "screen: NoteSheetScreen");
        has(out, "[net <- Alice] NoteSheetUpdatePayload[offHand=false, text=Bonjour a tous]");
        has(out, "Alice main hand: 1 teldaza:note_sheet minecraft:custom_name=Bonjour a tous, ");
        List<String> board = frame(out, 0);
        // Both arms rise to the same pitch, with the roll mirrored between them.
        has(board, "player Alice: right arm pitch -1.35 yaw 0.00 roll 0.10, left arm pitch -1.35 yaw 0.00 roll -0.10");
        has(board, "player Alice draws entity_cutout_no_cull[teldaza:textures/entity/note_board.png]: 24 vertices");
        has(board, "player Alice text \"Bonjour a tous\"");
        // Clear sends an empty text and the server removes the name; Cancel sends nothing.
        has(out, "[net <- Alice] NoteSheetUpdatePayload[offHand=false, text=]");
        has(out, "Alice main hand: 1 teldaza:note_sheet, ");
        // Only Done and Clear produce network lines, two in all, which shows that the Cancel click
        // sent nothing.
        assertEquals(2, count(out, "\\[net <- Alice] .*"));
        has(state(out, 1), "screen: none");
    }

    @Test
    void noteSheetOpensNothingForAPlayerWhoIsNotMuteAndItsTextStopsAt120Characters() {
        List<String> deaf = running("deaf", "give Alice hand teldaza:note_sheet", "use Alice", "client-state");
        has(deaf, "[client] uses 1 teldaza:note_sheet: PASS");
        has(state(deaf, 0), "screen: none");

        // 125 characters are typed but only 120 are sent; the rest never reach the payload.
        List<String> mute = running("mute", "give Alice hand teldaza:note_sheet", "use Alice", "type " + "a".repeat(125), "click 216 208");
        has(mute, "[net <- Alice] NoteSheetUpdatePayload[offHand=false, text=" + "a".repeat(120) + "]");
    }

    @Test
    void headAccessoriesAreDrawnOnTheWearersHeadAndTheCaneRaisesAnArm() {
        // Bob wears the hearing aid, and Carol wears the monocle with the cane in her off hand;
        // Alice is given nothing.
        List<String> out = team("deaf", "give Bob head teldaza:hearing_aid", "give Carol head teldaza:monocle",
                "give Carol offhand teldaza:blind_cane", "tick 1", "frame");
        List<String> frame = frame(out, 0);
        has(frame, "player Bob draws entity_cutout_no_cull[teldaza:textures/entity/hearing_aid.png]: 24 vertices, x -0.31..-0.24 y 1.66..1.84");
        // A head item alone leaves Bob's arms at rest, so the raised arm in Carol's line comes
        // from the cane.
        has(frame, "player Bob: right arm pitch 0.00 yaw 0.00 roll 0.00, left arm pitch 0.00 yaw 0.00 roll 0.00");
        has(frame, "player Carol draws entity_cutout_no_cull[teldaza:textures/entity/monocle.png]: 24 vertices, x -0.25..0.00 y 1.63..1.88");
        // The off hand of a right-handed player is the left arm.
        has(frame, "player Carol: right arm pitch 0.00 yaw 0.00 roll 0.00, left arm pitch -0.95 yaw 0.00 roll -0.18");
        lacks(frame, "player Alice");
    }

    @Test
    void introFreezeFlattensTheFovEffectUntilItEnds() {
        // One tick after the start, the FOV effect is 0 alongside the freeze modifier; 150 ticks
        // later both are gone.
        List<String> out = team("deaf", "/teldaza start", "tick 1", "client-state", "tick 150", "client-state");
        has(state(out, 0), "options: hudHidden false, fovEffectScale 0.0, subtitles false");
        has(state(out, 0), "attribute generic.movement_speed=0.0 modifiers=[teldaza:intro_freeze]");
        has(state(out, 1), "options: hudHidden false, fovEffectScale 1.0, subtitles false");
        has(state(out, 1), "attribute generic.movement_speed=0.1 modifiers=[]");
    }

    @Test
    void sonophoneSlowsADeafPlayerByTheConfiguredFactorOnlyWhileInUse() {
        // A speed factor of 0.5 halves the forward input only while the sonophone is in use; after
        // stop, the input is back to 1.00.
        List<String> out = running("deaf", "/teldaza config set deaf.sonophoneSpeedFactor 0.5", "give Alice hand teldaza:sonophone",
                "use Alice", "key W down", "tick 2", "client-state", "stop Alice", "tick 1", "client-state");
        has(out, "[client] uses 1 teldaza:sonophone: CONSUME");
        has(state(out, 0), "input: forward 0.50, sideways 0.00, using 1 teldaza:sonophone");
        has(state(out, 1), "input: forward 1.00, sideways 0.00");

        // A mute player's use returns PASS, so the forward input stays untouched.
        List<String> mute = running("mute", "give Alice hand teldaza:sonophone", "use Alice", "key W down", "tick 1", "client-state");
        has(mute, "[client] uses 1 teldaza:sonophone: PASS");
        has(state(mute, 0), "input: forward 1.00, sideways 0.00");
    }

    @Test
    void leavingResetsTheClientsSessionConfigAndCinematic() {
        // Alice leaves 10 ticks into the intro, opens the config screen while disconnected, closes
        // it and rejoins.
        List<String> out = team("deaf", "/teldaza config set blind.blurIntensity 0.5", "/teldaza start", "tick 10",
                "leave Alice", "client-state", "key O", "tick 1", "frame", "key ESCAPE", "join Alice", "tick 1", "frame");
        has(out, "[client] disconnected");
        has(state(out, 0), "client: not connected");
        // The config screen (it opens anywhere) shows the defaults again, not the server's 0.5.
        List<String> menu = frame(out, 0);
        has(menu, "screen text \"Intensité du flou: 1.00\"");
        lacks(menu, "hud ");
        // Back on the server: no intro left over (it would hide the role lines).
        has(frame(out, 1), "hud text \"Sourd : Alice\"");
    }
}
