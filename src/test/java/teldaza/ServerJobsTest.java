/*
 * Server-side game rules tested through the same console: each test runs a script with Console.run
 * and looks for exact lines in the output. team fixes the roster (Alice deaf, Bob mute, Carol
 * blind) ahead of the test's lines, and running adds the start and the 150-tick intro so that the
 * test's lines run in RUNNING. has and lacks need a whole line to match, starting and last pick
 * lines by prefix, and after collects the role lines printed after the last status header. The
 * checks cover console and chat replies, network payloads sent to each player, and the player and
 * world dumps printed by "show".
 */
package teldaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** The server's jobs, driven through the launcher's console as a person would. Alice is the local client's player. */
class ServerJobsTest {
    /**
     * Each player gets one role right after all three join; tests that need other roles or fewer
     * players call Console.run directly.
     */
    private static final List<String> TEAM = List.of("join Alice", "join Bob", "join Carol",
            "/teldaza role Alice deaf", "/teldaza role Bob mute", "/teldaza role Carol blind");

    /** Three players with fixed roles (Alice deaf, Bob mute, Carol blind), then the given lines. */
    private static List<String> team(String... lines) {
        return Console.run(Stream.concat(TEAM.stream(), Stream.of(lines)).toArray(String[]::new));
    }

    /** The same team, after the start and the intro (7.5 s), in RUNNING. */
    private static List<String> running(String... lines) {
        // 150 ticks at 20 ticks per second is the 7.5 s intro, after which the state is RUNNING.
        List<String> all = new ArrayList<>(List.of("/teldaza start", "tick 150"));
        all.addAll(List.of(lines));
        return team(all.toArray(String[]::new));
    }

    /**
     * Requires exact equality with a whole output line; a prefix or a substring does not count, so
     * checks on long payload lines go through starting or last instead.
     */
    private static void has(List<String> out, String line) {
        assertTrue(out.contains(line), () -> "missing \"" + line + "\" in\n" + String.join("\n", out));
    }

    private static void lacks(List<String> out, String line) {
        assertFalse(out.contains(line), () -> "unexpected \"" + line + "\" in\n" + String.join("\n", out));
    }

    private static List<String> starting(List<String> out, String prefix) {
        return out.stream().filter(line -> line.startsWith(prefix)).toList();
    }

    /** The role lines ("[console] Alice : Sourd") after the last line equal to line. */
    private static List<String> after(List<String> out, String line) {
        has(out, line);
        // lastIndexOf picks the last status header, so earlier status output is ignored. The regex
        // keeps only "[console] <word> : <word>" lines, which the header itself, with its dash and
        // extra words, never fits. Every later matching line is kept, so a test must print nothing
        // of that shape after its final status.
        return out.subList(out.lastIndexOf(line) + 1, out.size()).stream().filter(role -> role.matches("\\[console] \\w+ : \\w+")).toList();
    }

    /** The last line starting with prefix. */
    private static String last(List<String> out, String prefix) {
        // Fails with the whole output when no line starts with prefix.
        List<String> lines = starting(out, prefix);
        assertFalse(lines.isEmpty(), () -> "no line starting with \"" + prefix + "\" in\n" + String.join("\n", out));
        return lines.get(lines.size() - 1);
    }

    @Test
    void rolesAreAssignedClearedAndShownWithTheirRefusals() {
        // Alice asks for mute, which Bob holds; "aveugle" and "bogus" are both unknown role keys;
        // the second clear of Carol finds nothing to clear. Only Alice's and Bob's roles survive
        // into the final state.
        List<String> out = team("/teldaza role Alice mute", "/teldaza role Bob aveugle", "/teldaza role Bob bogus",
                "/teldaza role clear Carol", "/teldaza role clear Carol", "/teldaza state");
        has(out, "[console] Alice devient Sourd.");
        has(out, "[console] Ce role est deja attribue a un autre joueur.");
        has(out, "[console] Role inconnu. Utilise deaf, mute ou blind.");
        has(out, "[console] Role retire a Carol.");
        has(out, "[console] Aucun role a retirer, ou la partie n'est pas en attente.");
        assertEquals(List.of("[console] Alice : Sourd", "[console] Bob : Muet"), after(out, "[console] Teldaza - Etat actuel : STANDBY"));
        // Roles reach the clients with the session snapshot.
        assertTrue(last(out, "[net -> Bob] SessionSnapshotPayload{state=STANDBY").contains("playerName=Bob, role=MUTE, acuity=0.0"));
    }

    @Test
    void randomizeNeedsThreePlayersAndStandby() {
        // Randomize with two players is refused and leaves no roles; once Carol has joined, it
        // succeeds.
        List<String> out = Console.run("join Alice", "join Bob", "/teldaza randomize", "/teldaza status",
                "join Carol", "/teldaza randomize", "/teldaza status");
        has(out, "[console] L'attribution aleatoire exige l'etat STANDBY et exactement trois joueurs.");
        has(out, "[console] Aucun role attribue.");
        has(out, "[console] Roles attribues aleatoirement.");
        // The sorted role names are exactly one of each, so the three players got three different
        // roles.
        List<String> roles = starting(out, "[console] ").stream().filter(line -> line.matches("\\[console] (Alice|Bob|Carol) : .*"))
                .map(line -> line.substring(line.indexOf(" : ") + 3)).sorted().toList();
        assertEquals(List.of("Aveugle", "Muet", "Sourd"), roles);
    }

    @Test
    void rolesAreLockedOutsideStandbyAndAbortKeepsThem() {
        // During RUNNING every role change and a second start are refused; the abort returns the
        // game to STANDBY with the roles kept and Alice back in adventure mode.
        List<String> out = running("/teldaza role Alice blind", "/teldaza role clear Alice", "/teldaza randomize",
                "/teldaza start", "/teldaza abort", "/teldaza status", "tick 1", "show Alice");
        has(out, "[console] Les roles ne peuvent etre modifies qu'en attente.");
        has(out, "[console] Aucun role a retirer, ou la partie n'est pas en attente.");
        has(out, "[console] L'attribution aleatoire exige l'etat STANDBY et exactement trois joueurs.");
        has(out, "[console] La partie n'est pas en attente.");
        has(out, "[console] Partie interrompue.");
        has(out, "[Bob] Retour en attente. Les roles sont conserves.");
        has(out, "[console] Teldaza - Etat actuel : STANDBY");
        has(out, "[console] Alice : Sourd");
        assertTrue(last(out, "Alice: ").startsWith("Alice: adventure, alive"));
    }

    @Test
    void startValidatesThePlayersAndTheirRoles() {
        has(Console.run("join Alice", "join Bob", "/teldaza start"), "[console] Il faut exactement trois joueurs connectes.");
        // Only Alice has a role here, so the start fails on the missing roles, not on the player
        // count.
        has(Console.run("join Alice", "join Bob", "join Carol", "/teldaza role Alice deaf", "/teldaza start"),
                "[console] Chaque joueur doit avoir un role.");
        // Dave replaces Carol, so Carol's blind role belongs to no connected player.
        has(team("leave Carol", "join Dave", "/teldaza start"), "[console] Les roles doivent appartenir aux trois joueurs connectes.");
        // A player leaving during the intro cancels the start.
        List<String> out = team("/teldaza start", "tick 10", "leave Carol", "tick 140", "/teldaza status");
        has(out, "[Alice] Lancement annule : Il faut exactement trois joueurs connectes.");
        has(out, "[console] Teldaza - Etat actuel : STANDBY");
    }

    @Test
    void startFreezesPlayersAndTimeForTheIntroThenRuns() {
        // Bob starts in the Nether; the shows taken 10 ticks into the intro and 5 ticks after it
        // give the before and after for each check below.
        List<String> out = team("dimension Bob the_nether", "/teldaza start", "tick 10", "show", "show Bob",
                "tick 140", "tick 5", "show", "show Bob", "/teldaza status");
        has(out, "[console] Lancement de la partie (introduction et compte a rebours).");
        has(out, "[Bob] Lancement de la partie... Preparez-vous !");
        has(out, "[net -> Bob] CinematicPayload{cue=INTRO, durationTicks=150, elapsedMillis=0, subjectName=, subjectRole=null, dragonDefeated=false, preview=false}");
        // Teleported to the overworld spawn, frozen by the intro modifiers, world time held.
        assertTrue(starting(out, "Bob: ").get(0).endsWith("alive, op 0, minecraft:overworld 0.50 64.00 0.50"));
        has(out, "Bob generic.movement_speed=0.0 modifiers=[teldaza:intro_freeze]");
        has(out, "Bob generic.jump_strength=0.0 modifiers=[teldaza:intro_freeze]");
        has(out, "world minecraft:overworld: time 1");
        // After the intro: RUNNING, survival, released, and time moves again.
        has(out, "[Carol] La partie commence. Les contraintes sont actives.");
        assertTrue(last(out, "[net -> Carol] SessionSnapshotPayload{").startsWith("[net -> Carol] SessionSnapshotPayload{state=RUNNING"));
        assertTrue(last(out, "Bob: ").startsWith("Bob: survival, alive"));
        has(out, "Bob generic.movement_speed=0.1 modifiers=[]");
        has(out, "world minecraft:overworld: time 6");
        has(out, "[console] Teldaza - Etat actuel : RUNNING");
    }

    @Test
    void startWithoutRolesAssignsThemAtRandom() {
        // Without assigned roles the start picks them; three distinct role lines, one per player,
        // show that each player got a role.
        List<String> out = Console.run("join Alice", "join Bob", "join Carol", "/teldaza start", "/teldaza status");
        has(out, "[console] Teldaza - Etat actuel : STARTING");
        assertEquals(3, starting(out, "[console] ").stream().filter(line -> line.matches("\\[console] \\w+ : (Sourd|Muet|Aveugle)")).distinct().count());
    }

    @Test
    void configIsStoredAndSentToEveryPlayer() throws IOException {
        // The set writes 0.5, the intense preset then changes it to 0.32, and the reset restores
        // the defaults before the reroll period is set to 2.5.
        List<String> out = Console.run("join Alice", "join Bob", "/teldaza config set blind.caneAcuity 0.5",
                "/teldaza config preset intense", "/teldaza config get blind.caneAcuity", "/teldaza config reset",
                "/teldaza config set game.rerollPeriodMinutes 2.5");
        has(out, "[console] blind.caneAcuity = 0.50");
        has(out, "[console] blind.caneAcuity = 0.32");
        has(out, "[console] Configuration Teldaza reinitialisee.");
        // Bob is not an operator but still receives the config snapshot carrying the set value.
        assertTrue(starting(out, "[net -> Bob] ConfigSnapshotPayload{").stream().anyMatch(line -> line.contains("blind.caneAcuity=0.5,")));
        // The file, read after the run, holds the reset default of 0.78 for caneAcuity and the
        // later 2.5.
        String file = Files.readString(Path.of("config", "teldaza.json"));
        assertTrue(file.contains("\"game.rerollPeriodMinutes\": 2.5"), file);
        assertTrue(file.contains("\"blind.caneAcuity\": 0.78"), file);
    }

    @Test
    void previewsSendEachCinematicWithoutChangingTheState() {
        // Each preview reaches all three players and the state stays STANDBY; the intro and reroll
        // previews carry their tick lengths, while victory and defeat carry a fixed elapsed time,
        // and defeat also carries the subject name "Joueur".
        List<String> out = team("/teldaza preview intro", "/teldaza preview reroll", "/teldaza preview victory",
                "/teldaza preview defeat", "/teldaza status");
        has(out, "[console] Apercu \"defeat\" envoye a 3 joueur(s).");
        has(out, "[net -> Bob] CinematicPayload{cue=INTRO, durationTicks=150, elapsedMillis=0, subjectName=, subjectRole=null, dragonDefeated=false, preview=true}");
        has(out, "[net -> Bob] CinematicPayload{cue=REROLL, durationTicks=100, elapsedMillis=0, subjectName=, subjectRole=null, dragonDefeated=false, preview=true}");
        has(out, "[net -> Carol] CinematicPayload{cue=VICTORY, durationTicks=0, elapsedMillis=5025000, subjectName=, subjectRole=null, dragonDefeated=true, preview=true}");
        has(out, "[net -> Carol] CinematicPayload{cue=DEFEAT, durationTicks=0, elapsedMillis=5025000, subjectName=Joueur, subjectRole=null, dragonDefeated=false, preview=true}");
        has(out, "[console] Teldaza - Etat actuel : STANDBY");
    }

    @Test
    void aPlayerWhoIsNotAnOperatorIsRefusedTheCommands() {
        // Bob is not an operator, so the command is unknown to him and the value stays at 0.52.
        List<String> out = Console.run("join Alice", "join Bob", "run Bob /teldaza config set deaf.baseGain 0.9", "/teldaza config get deaf.baseGain");
        has(out, "[Bob] Unknown command at position 0: <--[HERE]");
        has(out, "[console] deaf.baseGain = 0.52");
    }

    @Test
    void anOperatorPlayersPreviewReachesOnlyThatPlayer() {
        // Only CinematicPayload lines are kept, so the single entry shows that no other player got
        // the preview.
        List<String> out = team("op Bob", "run Bob /teldaza preview intro");
        has(out, "[Bob] Apercu \"intro\" envoye a 1 joueur(s).");
        assertEquals(List.of("[net -> Bob] CinematicPayload{cue=INTRO, durationTicks=150, elapsedMillis=0, subjectName=, subjectRole=null, dragonDefeated=false, preview=true}"),
                starting(out, "[net -> ").stream().filter(line -> line.contains("CinematicPayload")).toList());
    }

    @Test
    void completionsOfferRolesKeysAndPresetsToOperatorsOnly() {
        // Bob, once made an operator, gets completions; "DEAF.BASEC" still completes to
        // deaf.baseCutoffHz, so key matching ignores case. Alice is not an operator and gets none,
        // not even the command name.
        List<String> out = Console.run("join Alice", "join Bob", "op Bob", "suggest Bob /te", "suggest Bob /teldaza role Alice ",
                "suggest Bob /teldaza config set deaf.baseG", "suggest Bob /teldaza config get DEAF.BASEC", "suggest Bob /teldaza config preset ",
                "suggest Alice /te", "suggest Alice /teldaza role Alice ");
        has(out, "Bob completes \"/te\": teldaza");
        has(out, "Bob completes \"/teldaza role Alice \": blind, deaf, mute");
        has(out, "Bob completes \"/teldaza config set deaf.baseG\": deaf.baseGain");
        has(out, "Bob completes \"/teldaza config get DEAF.BASEC\": deaf.baseCutoffHz");
        has(out, "Bob completes \"/teldaza config preset \": accessible, balanced, intense");
        has(out, "Alice completes \"/te\": nothing");
        has(out, "Alice completes \"/teldaza role Alice \": nothing");
    }

    @Test
    void accessoriesRaiseAcuityAndTheCaneSlowsTheBlindPlayer() {
        // Carol gets the monocle and then the cane; Alice gets the hearing aid, then swaps it for
        // the sonophone; finally Carol drops the cane.
        List<String> out = running("give Carol head teldaza:monocle", "tick 1", "give Carol offhand teldaza:blind_cane", "tick 1", "show Carol",
                "give Alice head teldaza:hearing_aid", "tick 1", "give Alice head air", "give Alice hand teldaza:sonophone", "use Alice", "tick 1",
                "give Carol offhand air", "tick 1", "show Carol");
        List<String> snapshots = starting(out, "[net -> Bob] SessionSnapshotPayload{state=RUNNING");
        // Acuity by equipment: monocle 0.18, monocle with cane 0.78, hearing aid 0.04, sonophone
        // in use 0.02.
        assertTrue(snapshots.stream().anyMatch(line -> line.contains("playerName=Carol, role=BLIND, acuity=0.18}")));
        assertTrue(snapshots.stream().anyMatch(line -> line.contains("playerName=Carol, role=BLIND, acuity=0.78}")));
        assertTrue(snapshots.stream().anyMatch(line -> line.contains("playerName=Alice, role=DEAF, acuity=0.04}")));
        assertTrue(snapshots.stream().anyMatch(line -> line.contains("playerName=Alice, role=DEAF, acuity=0.02}")));
        // The cane's slowdown shows as a named modifier on movement speed; the value is compared
        // as the exact double that is printed.
        has(out, "Carol generic.movement_speed=0.08000000000000002 modifiers=[teldaza:blind_cane_slowdown]");
        // Without the cane the slowdown goes and acuity falls back to the monocle's.
        assertEquals("Carol generic.movement_speed=0.1 modifiers=[]", last(out, "Carol generic.movement_speed"));
        assertTrue(snapshots.get(snapshots.size() - 1).contains("playerName=Carol, role=BLIND, acuity=0.18}"));
    }

    @Test
    void rolesRotateAfterTheRerollPeriodAndCountdown() {
        // The one-minute period is 1200 ticks of RUNNING: 1199 ticks leave one tick to go, the
        // next tick starts the 100-tick reroll cue, and the roles are redistributed once those 100
        // ticks have passed.
        List<String> out = team("/teldaza config set game.rerollPeriodMinutes 1", "/teldaza start", "tick 150",
                "tick 1199", "/teldaza status", "tick 1", "tick 99", "/teldaza status", "tick 1", "/teldaza status");
        assertEquals(1, starting(out, "[net -> Bob] CinematicPayload{cue=REROLL").size());
        has(out, "[net -> Bob] CinematicPayload{cue=REROLL, durationTicks=100, elapsedMillis=0, subjectName=, subjectRole=null, dragonDefeated=false, preview=false}");
        assertEquals(1, starting(out, "[Carol] Les roles ont ete redistribues").size());
        // after reads the last RUNNING status, which is printed after the redistribution.
        List<String> roles = after(out, "[console] Teldaza - Etat actuel : RUNNING");
        assertEquals(3, roles.size(), roles::toString);
        // No player keeps the old role, and the three new roles are all different.
        assertFalse(roles.contains("[console] Alice : Sourd") || roles.contains("[console] Bob : Muet") || roles.contains("[console] Carol : Aveugle"), roles::toString);
        assertEquals(3, roles.stream().map(line -> line.substring(line.indexOf(" : "))).distinct().count());
    }

    @Test
    void aRoleHolderDeathIsADefeatForTheWholeTeam() {
        // Bob's death ends the game; Alice then respawns as a spectator, and her own later death
        // adds no second defeat line.
        List<String> out = running("die Bob", "/teldaza status", "show Alice", "respawn Alice", "show Alice", "die Alice");
        has(out, "[Carol] Defaite : Bob est mort definitivement.");
        assertEquals(1, starting(out, "[console] Defaite").size());
        has(out, "[console] Teldaza - Etat actuel : GAME_OVER");
        assertTrue(last(out, "[net -> Carol] CinematicPayload{").startsWith("[net -> Carol] CinematicPayload{cue=DEFEAT, durationTicks=0, elapsedMillis="));
        assertTrue(last(out, "[net -> Carol] CinematicPayload{").endsWith("subjectName=Bob, subjectRole=MUTE, dragonDefeated=false, preview=false}"));
        assertTrue(starting(out, "Alice: ").get(0).startsWith("Alice: survival, dead"));
        assertTrue(last(out, "Alice: ").startsWith("Alice: spectator, alive"));
    }

    @Test
    void withSimpleReviveADeathWaitsForItsVerdict() {
        // No verdict: the defeat comes after the 200-tick timeout.
        List<String> out = running("objective simplerevive.deathCount", "die Bob", "tick 199", "/teldaza status", "tick 1", "show Carol");
        // With this objective created, a death waits for a verdict; without one, 199 ticks still
        // leave the game RUNNING and the 200th tick brings the defeat.
        has(out, "[console] Created new objective [simplerevive.deathCount]");
        has(out, "[console] Teldaza - Etat actuel : RUNNING");
        has(out, "[Alice] Defaite : Bob est mort definitivement.");
        // After the defeat, Carol carries the simplerevive.custom_disable tag.
        assertTrue(last(out, "Carol cooldowns: ").contains("tags: [simplerevive.custom_disable]"));
        // Downed after the respawn: Simple Revive has it, no defeat.
        out = running("objective simplerevive.deathCount", "die Bob", "respawn Bob", "tag Bob add simplerevive.downed", "tick 300", "/teldaza status");
        has(out, "[console] Teldaza - Etat actuel : RUNNING");
        // Respawned but not downed within the grace: defeat.
        has(running("objective simplerevive.deathCount", "die Bob", "respawn Bob", "tick 5"), "[Bob] Defaite : Bob est mort definitivement.");
        // Already downed when dying: defeat at once.
        has(running("objective simplerevive.deathCount", "tag Bob add simplerevive.downed", "die Bob"), "[console] Defaite : Bob est mort definitivement.");
    }

    @Test
    void victoryWhenTheDragonDiesAndAllThreeLeaveTheEnd() {
        // Two returns to the Overworld keep the game RUNNING; the third brings VICTORY.
        List<String> out = running("dimension Alice the_end", "dimension Bob the_end", "dimension Carol the_end", "tick 1",
                "dragon-dies", "dimension Alice overworld", "dimension Bob overworld", "tick 1", "/teldaza status",
                "dimension Carol overworld", "tick 1", "/teldaza status");
        has(out, "[Alice] Le dragon est vaincu. Les trois joueurs doivent maintenant emprunter le portail de sortie.");
        has(out, "[Carol] Bob a rejoint l'Overworld (2/3).");
        has(out, "[console] Teldaza - Etat actuel : RUNNING");
        has(out, "[Bob] Victoire ! Les trois joueurs sont sortis de l'End.");
        has(out, "[console] Teldaza - Etat actuel : VICTORY");
        assertTrue(last(out, "[net -> Bob] CinematicPayload{").startsWith("[net -> Bob] CinematicPayload{cue=VICTORY"));
        assertTrue(last(out, "[net -> Bob] CinematicPayload{").endsWith("dragonDefeated=true, preview=false}"));
    }

    @Test
    void aDragonKilledBeforeTheRunIsFoundFromTheEndFight() {
        // The dragon dies before the start and the End fight records the kill; the announcement is
        // absent after 150 ticks and present after 151.
        List<String> out = team("dragon-dies", "show", "/teldaza start", "tick 150");
        has(out, "world minecraft:the_end: time 0, dragon killed true");
        lacks(out, "[console] Le dragon est vaincu. Les trois joueurs doivent maintenant emprunter le portail de sortie.");
        has(team("dragon-dies", "/teldaza start", "tick 151"), "[console] Le dragon est vaincu. Les trois joueurs doivent maintenant emprunter le portail de sortie.");
    }

    @Test
    void chatIsScrambledOnlyWhileRunning() {
        String text = "bonjour tout le monde";
        // Scrambling and cane acuity are both set to full; Bob is mute and Carol is blind, and
        // Carol holds the cane only for Alice's last line.
        List<String> out = team("/teldaza config set mute.textScrambleIntensity 1", "/teldaza config set blind.caneAcuity 1",
                "chat Bob " + text, "/teldaza start", "tick 150", "chat Bob " + text, "chat Alice " + text,
                "give Carol hand teldaza:blind_cane", "tick 1", "chat Alice " + text);
        // Before the run everyone reads the plain line.
        has(out, "[Carol] <Bob> " + text);
        // Alice sees Bob's plain line only once, from the chat before the start.
        assertEquals(1, out.stream().filter(line -> line.equals("[Alice] <Bob> " + text)).count());
        // A mute sender is scrambled for everyone; a blind reader without help reads everything scrambled.
        List<String> fromBob = starting(out, "[Alice] <Bob> ");
        String scrambled = fromBob.get(fromBob.size() - 1).substring("[Alice] <Bob> ".length());
        assertNotEquals(text, scrambled);
        // With every non-space character turned into x the two lines are equal, so scrambling
        // keeps each word's length and the spaces.
        assertEquals(text.replaceAll("\\S", "x"), scrambled.replaceAll("\\S", "x"));
        has(out, "[Bob] <Alice> " + text);
        // Alice is deaf, so Bob reads her line plainly, while Carol without the cane reads it
        // scrambled.
        assertNotEquals("[Carol] <Alice> " + text, starting(out, "[Carol] <Alice> ").get(0));
        // With the cane at full acuity the blind reader reads it plainly.
        assertEquals("[Carol] <Alice> " + text, last(out, "[Carol] <Alice> "));
    }

    @Test
    void piglinPityGivesPearlsAfterTheThreshold() {
        // With a threshold of 1, both barters include an ender pearl, and Bob's inventory then
        // holds pearls.
        List<String> out = running("/teldaza config set game.pearlPityThreshold 1", "barter Bob", "barter Bob", "show Bob");
        assertEquals(2, starting(out, "Bob gets from the piglin: [").stream().filter(line -> line.contains("minecraft:ender_pearl")).count());
        assertTrue(last(out, "Bob cooldowns: ").contains("inventory: [") && last(out, "Bob cooldowns: ").contains("minecraft:ender_pearl"));
        // With a threshold of 3, three barters in a row cannot all miss, yet pity does not fill every barter.
        out = running("/teldaza config set game.pearlPityThreshold 3", "barter Bob", "barter Bob", "barter Bob", "barter Bob", "barter Bob", "barter Bob");
        List<Boolean> pearls = starting(out, "Bob gets from the piglin: ").stream().map(line -> line.contains("ender_pearl")).toList();
        assertEquals(6, pearls.size());
        // A window of three slides over the six results, starting at 0 through 3, and each window
        // must hold a pearl.
        for (int i = 0; i + 3 <= 6; i++) assertTrue(pearls.subList(i, i + 3).contains(true), pearls::toString);
        assertTrue(pearls.contains(false), pearls::toString);
    }

    @Test
    void headAccessoriesAndTheNoteSheetAnswerOnlyToTheirRole() {
        // Each player tries an item meant for another role; the monocle goes onto the blind
        // player's head, the hearing aid onto the deaf player's, and the note sheet answers only
        // the mute player.
        List<String> out = running("give Alice hand teldaza:monocle", "use Alice", "give Carol hand teldaza:monocle", "use Carol",
                "give Carol offhand teldaza:hearing_aid", "use Carol offhand", "give Alice hand teldaza:hearing_aid", "use Alice",
                "show Carol", "show Alice", "give Alice hand teldaza:note_sheet", "use Alice", "give Bob hand teldaza:note_sheet", "use Bob");
        has(out, "Alice uses 1 teldaza:monocle: PASS");
        has(out, "Carol uses 1 teldaza:monocle: CONSUME");
        has(out, "Carol uses 1 teldaza:hearing_aid: PASS");
        has(out, "Carol main hand: 0 air, off hand: 1 teldaza:hearing_aid, head: 1 teldaza:monocle");
        has(out, "Alice main hand: 0 air, off hand: 0 air, head: 1 teldaza:hearing_aid");
        has(out, "Alice uses 1 teldaza:note_sheet: PASS");
        has(out, "Bob uses 1 teldaza:note_sheet: CONSUME");
        // Before the run nobody may use them.
        has(team("give Carol hand teldaza:monocle", "use Carol"), "Carol uses 1 teldaza:monocle: PASS");
    }

    @Test
    void theSonophoneWearsOutOverItsDurability() {
        // Max hold and durability are both 30 s, which is 600 ticks: halfway through, the
        // sonophone shows half its damage and 300 ticks left, and at the end it is gone from the
        // hand.
        List<String> out = running("/teldaza config set deaf.sonophoneMaxHoldSeconds 30", "/teldaza config set deaf.sonophoneDurabilitySeconds 30",
                "give Alice hand teldaza:sonophone", "use Alice", "tick 300", "show Alice", "tick 300", "show Alice");
        has(out, "Alice using: 1 teldaza:sonophone damage=1500/3000 minecraft:custom_data={teldaza_sonophone_used_ticks=300}, 300 ticks left");
        assertTrue(last(out, "Alice main hand: ").startsWith("Alice main hand: 0 air"));
        // Only the first show finds the sonophone in use.
        assertEquals(1, starting(out, "Alice using: ").size());
    }

    @Test
    void theMegaphoneLastsItsDurationThenCoolsDown() {
        // The megaphone runs for 160 ticks: one tick is left after 159, then a cooldown starts,
        // and another use during it returns PASS.
        List<String> out = running("give Bob hand teldaza:megaphone", "use Bob", "tick 159", "show Bob", "tick 1", "show Bob", "use Bob");
        has(out, "Bob using: 1 teldaza:megaphone, 1 ticks left");
        assertTrue(last(out, "Bob cooldowns: ").startsWith("Bob cooldowns: {teldaza:megaphone=899}"));
        has(out, "Bob uses 1 teldaza:megaphone: PASS");
        // Let go within 5 ticks: no cooldown; later: the cooldown.
        out = running("give Bob hand teldaza:megaphone", "use Bob", "tick 3", "stop Bob", "show Bob", "use Bob", "tick 10", "stop Bob", "show Bob");
        assertTrue(starting(out, "Bob cooldowns: ").get(0).startsWith("Bob cooldowns: {},"));
        assertTrue(last(out, "Bob cooldowns: ").startsWith("Bob cooldowns: {teldaza:megaphone=900}"));
    }

    @Test
    void theCreativeTabListsTheSixItems() {
        List<String> out = Console.run("creative-tab");
        has(out, "tab teldaza:items: itemGroup.teldaza, icon 1 teldaza:blind_cane");
        // The tab's entries must come in this exact order.
        assertEquals(List.of("blind_cane", "note_sheet", "sonophone", "monocle", "megaphone", "hearing_aid"),
                starting(out, "tab teldaza:items entry 1 teldaza:").stream().map(line -> line.substring(line.lastIndexOf(':') + 1)).toList());
    }

    @Test
    void aJoiningPlayerGetsTheSessionAndTheConfig() {
        // A player joining mid-run gets exactly two payloads: the session snapshot first and the
        // config snapshot last.
        List<String> out = running("join Dave");
        assertTrue(last(out, "[net -> Dave] ").startsWith("[net -> Dave] ConfigSnapshotPayload{schemaVersion=1, values={blind.blurIntensity=1.0,"));
        String session = starting(out, "[net -> Dave] ").get(0);
        assertTrue(session.startsWith("[net -> Dave] SessionSnapshotPayload{state=RUNNING"), session);
        assertTrue(session.contains("playerName=Carol, role=BLIND"), session);
        assertEquals(2, starting(out, "[net -> Dave] ").size());
    }
}
