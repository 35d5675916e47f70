/*
 * Keeps one game session per server and moves it through STANDBY, STARTING, RUNNING, GAME_OVER and
 * VICTORY as tick() runs and as the death, respawn, dragon and config hooks report events. Roles,
 * per-player acuity and megaphone use live in mutable maps. Every change that affects voice is
 * republished as an immutable VoiceConstraintSnapshot in a volatile field, so voiceTreatment reads
 * one consistent view without touching the live maps. While running, each tick derives acuity from
 * held or worn items, settles deaths waiting on a Simple Revive verdict, counts down role rerolls,
 * and checks for the dragon's defeat, End exits and victory. Every state change goes through
 * transitionTo, which stops the timer, releases freezes and modifiers, and broadcasts a snapshot
 * to clients.
 */
package teldaza.game;

import teldaza.Teldaza;
import teldaza.compat.SimpleReviveCompat;
import teldaza.config.ConfigKey;
import teldaza.config.TeldazaConfig;
import teldaza.item.TeldazaItems;
import teldaza.network.CinematicPayload;
import teldaza.network.TeldazaNetworking;
import teldaza.network.RoleEntry;
import teldaza.network.SessionSnapshotPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4836;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Runtime game state of one server. Voice reads go through an immutable,
 * volatile snapshot.
 */
public final class TeldazaSession {
    /**
     * One session per server, keyed by object identity rather than equals; synchronized so get and
     * remove can be called on the shared map from any caller.
     */
    private static final Map<MinecraftServer, TeldazaSession> SESSIONS = Collections.synchronizedMap(new IdentityHashMap<>());

    /**
     * Smallest acuity change, measured against the last broadcast value, that triggers a new
     * snapshot broadcast. Smaller drifts still update the voice snapshot.
     */
    private static final float ACUITY_SYNC_THRESHOLD = 0.01F;
    /**
     * Ticks given to Simple Revive after a respawn to report a downed state before the death
     * becomes a defeat.
     */
    private static final int REVIVE_RESPAWN_GRACE_TICKS = 5;
    /**
     * Ticks a death may wait for a respawn before it is treated as a defeat anyway.
     */
    private static final int REVIVE_SAFETY_TIMEOUT_TICKS = 200;

    private final MinecraftServer server;
    private final Random random = new Random();
    /**
     * Insertion order is kept, so holderOf returns the earliest holder and snapshot entries keep
     * assignment order.
     */
    private final Map<UUID, PlayerRole> roles = new LinkedHashMap<>();
    private final Map<UUID, Float> acuities = new HashMap<>();
    /**
     * Acuity values as of the last snapshot broadcast. updateItemStates compares against them to
     * decide whether a new broadcast is needed.
     */
    private final Map<UUID, Float> lastSentAcuities = new HashMap<>();
    private final Set<UUID> activeMegaphones = new HashSet<>();
    /**
     * Deaths that are waiting for Simple Revive's verdict, each with its own tick countdown.
     */
    private final Map<UUID, PendingDeath> pendingDeaths = new HashMap<>();
    /**
     * Day time captured per dimension on the first frozen tick and then reapplied every tick until
     * the state stops freezing time.
     */
    private final Map<class_5321<class_1937>, Long> frozenDayTimes = new HashMap<>();
    /**
     * Dimension seen on the previous run tick, used to detect a change of dimension between two
     * ticks.
     */
    private final Map<UUID, class_5321<class_1937>> lastKnownDimensions = new HashMap<>();
    /**
     * Role holders who have already made a counted exit from the End. The set is insertion-safe,
     * so a second exit by the same player is not announced again.
     */
    private final Set<UUID> playersWhoExitedEnd = new HashSet<>();

    private GameState state = GameState.STANDBY;
    private boolean dragonDefeated;
    private int introTicksRemaining;
    private int runTicks;
    /**
     * Run tick at which the next reroll countdown begins. It is relative to runTicks, which
     * restarts at 0 for each run.
     */
    private int nextRerollTick;
    /**
     * Above 0 while a reroll countdown is in progress; the roles rotate on the tick it reaches 0.
     */
    private int rerollTicksRemaining;
    private int piglinMisses;
    /**
     * -1 means the timer is not running. elapsedMillis then returns stoppedElapsedMillis.
     */
    private long runStartedAtNanos = -1L;
    private long stoppedElapsedMillis;

    /**
     * Replaced whole on each refresh and never mutated, so a reader always sees one complete set
     * of roles, acuities and settings.
     */
    private volatile VoiceConstraintSnapshot voiceSnapshot = VoiceConstraintSnapshot.empty();

    private TeldazaSession(MinecraftServer server) {
        this.server = server;
    }

    public static TeldazaSession get(MinecraftServer server) {
        // Creates the session lazily on first request. A later get after remove builds a fresh
        // session with empty roles.
        return SESSIONS.computeIfAbsent(server, TeldazaSession::new);
    }

    public static void remove(MinecraftServer server) {
        SESSIONS.remove(server);
    }

    /**
     * Releases freezes, cane slowdown and revive prevention for online players and drops run
     * bookkeeping. Roles and acuities are left in place.
     */
    public void close() {
        // Release every per-player constraint before dropping the session state.
        for (class_3222 player : server.method_3760().method_14571()) {
            IntroFreeze.release(player);
            CaneSlowdown.release(player);
            SimpleReviveCompat.clearPrevention(player);
        }
        frozenDayTimes.clear();
        lastKnownDimensions.clear();
        playersWhoExitedEnd.clear();
        pendingDeaths.clear();
        voiceSnapshot = VoiceConstraintSnapshot.empty();
    }

    // --------------------------------------------------------------------
    // Queries
    // --------------------------------------------------------------------

    public GameState state() { return state; }

    /**
     * Read-only view of the live map, so callers see later changes but cannot modify it.
     */
    public Map<UUID, PlayerRole> roles() { return Collections.unmodifiableMap(roles); }

    public Optional<PlayerRole> roleOf(UUID playerId) {
        return Optional.ofNullable(roles.get(playerId));
    }

    public float acuityOf(UUID playerId) {
        // Players without an entry, including those who hold no role, report 0.
        return acuities.getOrDefault(playerId, 0.0F);
    }

    public int piglinMisses() { return piglinMisses; }

    public Optional<UUID> holderOf(PlayerRole role) {
        // Linear scan. Roles are kept unique by assignRole and assignRandomRoles, so in practice
        // there is at most one match.
        return roles.entrySet().stream().filter(entry -> entry.getValue() == role).map(Map.Entry::getKey).findFirst();
    }

    // --------------------------------------------------------------------
    // STANDBY operations
    // --------------------------------------------------------------------

    public boolean assignRole(class_3222 player, PlayerRole role) {
        // Roles can only be edited in STANDBY.
        if (state != GameState.STANDBY) return false;
        Optional<UUID> holder = holderOf(role);
        // A role held by someone else is refused. Re-assigning a player's own role succeeds, and
        // giving a player a new role replaces their old one, which frees it.
        if (holder.isPresent() && !holder.get().equals(player.method_5667())) return false;

        roles.put(player.method_5667(), role);
        // A newly assigned player starts at zero acuity.
        acuities.put(player.method_5667(), 0.0F);
        refreshVoiceSnapshot();
        broadcastSnapshot();
        return true;
    }

    public boolean clearRole(UUID playerId) {
        // Fails outside STANDBY, and also when the player held no role, in which case nothing is
        // broadcast.
        if (state != GameState.STANDBY || roles.remove(playerId) == null) return false;
        acuities.remove(playerId);
        lastSentAcuities.remove(playerId);
        refreshVoiceSnapshot();
        broadcastSnapshot();
        return true;
    }

    public boolean randomizeRoles() {
        if (state != GameState.STANDBY) return false;
        return assignRandomRoles(true);
    }

    /**
     * Pairs each online player with one entry of a shuffled copy of all roles by list index. It
     * refuses unless the online count equals the number of roles, because otherwise roles would be
     * left over or missing.
     */
    private boolean assignRandomRoles(boolean broadcast) {
        List<class_3222> players = new ArrayList<>(server.method_3760().method_14571());
        if (players.size() != PlayerRole.values().length) return false;

        List<PlayerRole> shuffled = new ArrayList<>(List.of(PlayerRole.values()));
        Collections.shuffle(shuffled, random);
        // Previous assignments are discarded entirely, including roles of offline players.
        roles.clear();
        acuities.clear();
        for (int index = 0; index < players.size(); index++) {
            roles.put(players.get(index).method_5667(), shuffled.get(index));
            acuities.put(players.get(index).method_5667(), 0.0F);
        }
        refreshVoiceSnapshot();
        if (broadcast) broadcastSnapshot();
        return true;
    }

    /**
     * Checks run in order and the first failure wins. The online count must equal the number of
     * roles. An empty role map passes, because start then assigns roles at random. Otherwise every
     * role must be assigned, to online players only, with no role used twice.
     */
    public StartValidation validateStart() {
        List<class_3222> online = server.method_3760().method_14571();
        if (online.size() != PlayerRole.values().length) {
            return StartValidation.error("Il faut exactement trois joueurs connectes.");
        }
        if (roles.isEmpty()) return StartValidation.ok();
        if (roles.size() != PlayerRole.values().length) {
            return StartValidation.error("Chaque joueur doit avoir un role.");
        }
        if (!online.stream().allMatch(player -> roles.containsKey(player.method_5667()))) {
            return StartValidation.error("Les roles doivent appartenir aux trois joueurs connectes.");
        }
        // EnumSet.copyOf is safe here because the size check above guarantees the collection is
        // not empty. A duplicate role leaves the set smaller than allOf.
        if (!EnumSet.copyOf(roles.values()).equals(EnumSet.allOf(PlayerRole.class))) {
            return StartValidation.error("Les roles sourd, muet et aveugle doivent etre uniques.");
        }
        return StartValidation.ok();
    }

    public boolean start() {
        if (state != GameState.STANDBY || !validateStart().valid()) return false;
        // The random assignment runs without broadcasting, because transitionTo below broadcasts
        // the new state anyway.
        if (roles.isEmpty() && !assignRandomRoles(false)) return false;

        teleportPlayersToSpawn();
        resetRunProgress();
        resetTimer();
        // The configured duration is multiplied by 20 and rounded, with a floor of 1: 3.5 gives 70
        // ticks, and 0 still gives 1, so STARTING always lasts at least one tick.
        introTicksRemaining = Math.max(1,
            (int) Math.round(TeldazaConfig.get().value(ConfigKey.GAME_INTRO_DURATION) * 20.0D));
        // Run progress and the timer are reset before this transition, so the snapshot it
        // broadcasts already carries the cleared values.
        transitionTo(GameState.STARTING);
        applyIntroFreeze();
        sendCinematic(CinematicPayload.intro(introTicksRemaining, false));
        broadcast(class_2561.method_43470("Lancement de la partie... Preparez-vous !")
                .method_27692(class_124.field_1065));
        return true;
    }

    // --------------------------------------------------------------------
    // Tick orchestration
    // --------------------------------------------------------------------

    public void tick() {
        // Time is frozen for states whose freezesWorldTime() is true; in any other state the
        // stored times are dropped, so the next freeze captures fresh values.
        if (state.freezesWorldTime()) freezeWorldTime();
        else frozenDayTimes.clear();

        switch (state) {
            case STANDBY -> enforceStandby();
            case STARTING -> tickIntro();
            case RUNNING -> tickRun();
            // In other states, such as GAME_OVER and VICTORY, only cane modifiers are released,
            // once per tick.
            default -> releaseItemModifiers();
        }
    }

    /**
     * The order matters. Acuity updates first, then pending deaths, which may end the run; the
     * later steps check state and stop doing work once it is no longer RUNNING.
     */
    private void tickRun() {
        runTicks++;
        updateItemStates();
        tickPendingDeaths();
        tickReroll();
        detectDragonDefeatFromWorldState();
        trackPlayerDimensionChanges();
        tryCompleteVictory();
    }

    /**
     * Counters are cleared before the transition so a half-finished intro or reroll does not
     * resume on the next start.
     */
    public void abortToStandby() {
        introTicksRemaining = 0;
        rerollTicksRemaining = 0;
        pendingDeaths.clear();
        transitionTo(GameState.STANDBY);
        enforceStandby();
        broadcast(class_2561.method_43470("Retour en attente. Les roles sont conserves.")
                .method_27692(class_124.field_1054));
    }

    // --------------------------------------------------------------------
    // Hook entry points
    // --------------------------------------------------------------------

    public void onPlayerDeath(class_3222 player) {
        // Deaths outside a run, or of players without a role, are ignored. This also stops
        // teammates killed by triggerDefeat from starting another defeat, since the state is
        // already GAME_OVER by then.
        if (state != GameState.RUNNING || !roles.containsKey(player.method_5667())) return;
        if (!simpleReviveIsActive()) {
            triggerDefeat(player.method_5667(), player.method_7334().getName());
            return;
        }

        // A player already downed by Simple Revive loses at once; otherwise
        // wait for its respawn verdict, with a timeout as a safety net.
        if (SimpleReviveCompat.isDowned(player)) {
            pendingDeaths.remove(player.method_5667());
            triggerDefeat(player.method_5667(), player.method_7334().getName());
            return;
        }
        // Replaces any earlier pending entry for the same player and restarts the 200-tick
        // countdown.
        pendingDeaths.put(player.method_5667(), new PendingDeath(
            player.method_7334().getName(), REVIVE_SAFETY_TIMEOUT_TICKS, false));
    }

    /**
     * Ends the run once. The state guard makes repeated calls, for example from several teammates
     * dying, do nothing after the first.
     */
    private void triggerDefeat(UUID playerId, String playerName) {
        if (state != GameState.RUNNING) return;

        PlayerRole role = roles.get(playerId);
        // The transition happens before teammates are killed, so their deaths see GAME_OVER. The
        // transition also stops the timer, so the defeat cinematic carries the final run time.
        transitionTo(GameState.GAME_OVER);
        pendingDeaths.clear();
        broadcast(class_2561.method_43470("Defaite : " + playerName + " est mort definitivement.")
                .method_27695(class_124.field_1061, class_124.field_1067));
        sendCinematic(CinematicPayload.defeat(elapsedMillis(), playerName, role, dragonDefeated, false));

        boolean revive = simpleReviveIsActive();
        // Every other living, online role holder is dealt Float.MAX_VALUE damage, so the whole
        // team ends together.
        for (UUID teammateId : roles.keySet()) {
            class_3222 teammate = server.method_3760().method_14602(teammateId);
            if (teammate == null || teammateId.equals(playerId) || !teammate.method_5805()) continue;
            // Prevent downing before the lethal damage so the teammate dies outright.
            if (revive) SimpleReviveCompat.preventDowning(teammate);
            // method_5643 is given the source from method_48923().method_51847() and an amount of
            // Float.MAX_VALUE.
            teammate.method_5643(teammate.method_48923().method_51847(), Float.MAX_VALUE);
        }
    }

    /**
     * Respawns of players without a role are left alone. In RUNNING only the pending-death timer
     * changes; the game mode is not touched.
     */
    public void onPlayerRespawn(class_3222 player) {
        if (!roles.containsKey(player.method_5667())) return;
        // After a respawn, give Simple Revive a few more ticks to deliver its verdict.
        PendingDeath pending = pendingDeaths.get(player.method_5667());
        if (state == GameState.RUNNING && pending != null) {
            // Replaces the remaining timeout with the short grace period. For example, a death at
            // 150 ticks remaining followed by a respawn becomes 5 ticks flagged as respawned.
            pendingDeaths.put(player.method_5667(), new PendingDeath(
                pending.playerName(), REVIVE_RESPAWN_GRACE_TICKS, true));
        }
        if (state == GameState.GAME_OVER) {
            SimpleReviveCompat.clearPrevention(player);
            player.method_7336(class_1934.field_9219);
        }
        else if (state == GameState.STANDBY || state == GameState.STARTING) {
            // Outside a run, respawned players come back without revive
            // prevention and in the standby game mode.
            SimpleReviveCompat.clearPrevention(player);
            player.method_7336(class_1934.field_9216);
        }
    }

    /**
     * Iterates over a copy of the entries so the map can be changed inside the loop. Each tick
     * either drops an entry, counts it down by 1, or ends the run when it reaches 0.
     */
    private void tickPendingDeaths() {
        for (Map.Entry<UUID, PendingDeath> entry : new ArrayList<>(pendingDeaths.entrySet())) {
            UUID playerId = entry.getKey();
            PendingDeath pending = entry.getValue();
            class_3222 player = server.method_3760().method_14602(playerId);
            // Only after a respawn does a downed state cancel the defeat. Before the respawn,
            // onPlayerDeath has already handled a downed player.
            if (pending.respawned() && player != null && SimpleReviveCompat.isDowned(player)) {
                // Downed after respawning: Simple Revive handles it, so drop the pending defeat.
                pendingDeaths.remove(playerId);
                continue;
            }
            int remaining = pending.ticksRemaining() - 1;
            if (remaining <= 0) {
                pendingDeaths.remove(playerId);
                // The warning is logged only when the full safety timeout ran out. An expired
                // respawn grace period is the expected path and is not logged.
                if (!pending.respawned()) {
                    Teldaza.LOGGER.warn(
                        "Simple Revive did not produce a respawn verdict for {} within {} ticks",
                        pending.playerName(), REVIVE_SAFETY_TIMEOUT_TICKS);
                }
                triggerDefeat(playerId, pending.playerName());
                return; // triggerDefeat clears the map; stop iterating.
            } else {
                pendingDeaths.put(playerId, new PendingDeath(
                    pending.playerName(), remaining, pending.respawned()));
            }
        }
    }

    private boolean simpleReviveIsActive() {
        return SimpleReviveCompat.isActive(server);
    }

    public void onDragonDeath() {
        // The flag makes this run once per run, whether it is reached from the hook or from the
        // world-state fallback.
        if (state != GameState.RUNNING || dragonDefeated) return;
        dragonDefeated = true;
        broadcast(class_2561.method_43470("Le dragon est vaincu. Les trois joueurs doivent maintenant emprunter le portail de sortie.")
                .method_27695(class_124.field_1076, class_124.field_1067));
    }

    public void syncTo(class_3222 player) {
        ServerPlayNetworking.send(player, snapshot());
    }

    /**
     * A reroll countdown in progress keeps its timing; otherwise the next reroll is rescheduled
     * from the current tick using the new period. Voice settings and both config and session state
     * are then pushed out again.
     */
    public void onConfigChanged() {
        releaseItemModifiers();
        if (state == GameState.RUNNING && rerollTicksRemaining == 0) scheduleNextReroll();
        refreshVoiceSnapshot();
        TeldazaNetworking.broadcastConfig(server);
        broadcastSnapshot();
    }

    // --------------------------------------------------------------------
    // Voice processing
    // --------------------------------------------------------------------

    public VoiceTreatment voiceTreatment(UUID senderId, UUID recipientId) {
        // The volatile field is read once into a local, so every check below uses the same
        // snapshot.
        VoiceConstraintSnapshot snapshot = voiceSnapshot;
        if (!snapshot.state().constraintsAreActive()) return VoiceTreatment.NONE;

        float muteImpairment = 0.0F;
        // A mute speaker is impaired for every listener, except that an active megaphone restores
        // clear voice for a blind listener only.
        if (snapshot.roles().get(senderId) == PlayerRole.MUTE) {
            boolean repairedForBlind = snapshot.activeMegaphones().contains(senderId)
                && snapshot.roles().get(recipientId) == PlayerRole.BLIND;
            if (!repairedForBlind) muteImpairment = snapshot.muteVoiceIntensity();
        }

        // A deaf recipient hears worse the lower their current acuity.
        float deafImpairment = snapshot.roles().get(recipientId) == PlayerRole.DEAF
            ? 1.0F - snapshot.acuities().getOrDefault(recipientId, 0.0F)
            : 0.0F;

        // The stronger of the two impairments applies; they do not add up. Example: mute intensity
        // 0.8 to a deaf listener at acuity 0.3 gives max(0.8, 0.7) = 0.8.
        float intensity = Math.max(muteImpairment, deafImpairment);
        if (intensity <= 0.001F) return VoiceTreatment.NONE;

        // With intensity 0.8, a base cutoff of 1000 Hz and a base gain of 0.5, this gives 12000 +
        // (1000 − 12000) × 0.8 = 3200 Hz and a gain of 1 + (0.5 − 1) × 0.8 = 0.6.
        double cutoff = lerp(12_000.0D, snapshot.baseCutoffHz(), intensity);
        double gain = lerp(1.0D, snapshot.baseGain(), intensity);
        // Direction confusion depends only on the deaf impairment, so an impaired mute speaker
        // alone never sets it.
        return new VoiceTreatment(intensity, cutoff, gain, deafImpairment > 0.05F);
    }

    // --------------------------------------------------------------------
    // Piglin pity
    // --------------------------------------------------------------------

    public List<class_1799> applyPiglinPity(class_4836 piglin, List<class_1799> original) {
        // Outside a run the barter result passes through unchanged and the counter is not touched.
        if (state != GameState.RUNNING) return original;

        // A real ender pearl in the barter resets the pity counter.
        if (original.stream().anyMatch(stack -> stack.method_31574(class_1802.field_8634))) {
            piglinMisses = 0;
            return original;
        }

        int threshold = TeldazaConfig.get().intValue(ConfigKey.GAME_PEARL_PITY);
        // A threshold of 0 or less disables pity and keeps the counter at 0.
        if (threshold <= 0) {
            piglinMisses = 0;
            return original;
        }

        // With a threshold of 3, the first two pearl-less barters return their own items and the
        // third is replaced by pearls, after which the counter restarts at 0.
        piglinMisses++;
        if (piglinMisses < threshold) return original;

        piglinMisses = 0;
        // The original items are discarded. The pearl count is 2 plus method_43048(3) from the
        // piglin's random source.
        return List.of(new class_1799(class_1802.field_8634, 2 + piglin.method_59922().method_43048(3)));
    }

    // --------------------------------------------------------------------
    // Snapshot / item states / reroll internals
    // --------------------------------------------------------------------

    public void broadcastSnapshot() {
        // One payload is built and reused for every recipient.
        SessionSnapshotPayload snapshot = snapshot();
        for (class_3222 player : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(player, snapshot);
        }
        // Records what was just sent, so updateItemStates only rebroadcasts after a change of at
        // least ACUITY_SYNC_THRESHOLD.
        for (UUID id : roles.keySet()) {
            lastSentAcuities.put(id, acuities.getOrDefault(id, 0.0F));
        }
    }

    public SessionSnapshotPayload snapshot() {
        List<RoleEntry> entries = new ArrayList<>();
        for (Map.Entry<UUID, PlayerRole> entry : roles.entrySet()) {
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            // An offline holder is listed by the first 8 characters of their UUID string.
            String name = player == null
                ? entry.getKey().toString().substring(0, 8)
                : player.method_7334().getName();
            entries.add(new RoleEntry(entry.getKey(), name, entry.getValue(),
                acuities.getOrDefault(entry.getKey(), 0.0F)));
        }
        return new SessionSnapshotPayload(state, elapsedMillis(), entries);
    }

    /**
     * Recomputes each online role holder's acuity from scratch, taking the highest value any of
     * their items grants, so removing an item drops acuity on the next tick. It refreshes the
     * voice snapshot when acuity or megaphone use changed, and broadcasts when acuity moved far
     * enough from the last sent value.
     */
    private void updateItemStates() {
        boolean changed = false;
        boolean voiceChanged = false;
        TeldazaConfig config = TeldazaConfig.get();

        for (Map.Entry<UUID, PlayerRole> entry : roles.entrySet()) {
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player == null) continue;

            float acuity = 0.0F;
            boolean cane = false;
            boolean megaphone = false;
            switch (entry.getValue()) {
                case BLIND -> {
                    // The cane counts when either of the two stacks checked on the player matches
                    // BLIND_CANE.
                    cane = player.method_6047().method_31574(TeldazaItems.BLIND_CANE)
                        || player.method_6079().method_31574(TeldazaItems.BLIND_CANE);
                    if (cane) acuity = Math.max(acuity, config.floatValue(ConfigKey.BLIND_CANE_ACUITY));
                    // The monocle is read from the equipment slot field_6169 and only needs to be
                    // worn; nothing has to be actively used.
                    if (player.method_6118(class_1304.field_6169).method_31574(TeldazaItems.MONOCLE)) {
                        acuity = Math.max(acuity, config.floatValue(ConfigKey.BLIND_MONOCLE_OUTSIDE));
                    }
                }
                case DEAF -> {
                    // The sonophone counts only while it is actively being used; merely holding it
                    // gives nothing.
                    if (isActivelyUsing(player, TeldazaItems.SONOPHONE)) {
                        acuity = Math.max(acuity, config.floatValue(ConfigKey.DEAF_SONOPHONE_ACUITY));
                    }
                    if (player.method_6118(class_1304.field_6169).method_31574(TeldazaItems.HEARING_AID)) {
                        acuity = Math.max(acuity, config.floatValue(ConfigKey.DEAF_HEARING_AID_ACUITY));
                    }
                }
                case MUTE -> megaphone = isActivelyUsing(player, TeldazaItems.MEGAPHONE);
                default -> { }
            }

            // Runs for every online role holder, so a holder who is not blind is passed false and
            // has any leftover slowdown cleared.
            CaneSlowdown.update(player, cane, config.value(ConfigKey.BLIND_CANE_SPEED));

            float previous = acuities.getOrDefault(entry.getKey(), 0.0F);
            // Tiny float differences below 0.0001 do not count as changes, to avoid rebuilding the
            // voice snapshot every tick.
            if (Math.abs(previous - acuity) > 0.0001F) {
                acuities.put(entry.getKey(), acuity);
                voiceChanged = true;
            }
            if (megaphone != activeMegaphones.contains(entry.getKey())) {
                if (megaphone) activeMegaphones.add(entry.getKey());
                else activeMegaphones.remove(entry.getKey());
                voiceChanged = true;
            }
            // A missing last-sent value defaults to -1, so an acuity of 0 differs by 1 and forces
            // a broadcast the first time.
            if (Math.abs(lastSentAcuities.getOrDefault(entry.getKey(), -1.0F) - acuity) >= ACUITY_SYNC_THRESHOLD) {
                changed = true;
            }
        }

        if (voiceChanged) refreshVoiceSnapshot();
        if (changed) broadcastSnapshot();
    }

    private static boolean isActivelyUsing(class_3222 player, class_1792 item) {
        // Both checks must pass: method_6115() on the player, and the stack returned by
        // method_6030() matching the item.
        return player.method_6115() && player.method_6030().method_31574(item);
    }

    /**
     * Two phases: wait until runTicks reaches nextRerollTick, then run a countdown and rotate the
     * roles when it ends.
     */
    private void tickReroll() {
        TeldazaConfig config = TeldazaConfig.get();
        if (!config.boolValue(ConfigKey.GAME_REROLL_ENABLED)) {
            rerollTicksRemaining = 0;
            // Keep the schedule moving while the feature is disabled.
            if (nextRerollTick <= runTicks) scheduleNextReroll();
            return;
        }

        if (rerollTicksRemaining > 0) {
            rerollTicksRemaining--;
            if (rerollTicksRemaining == 0) {
                rerollRolesDeranged();
                scheduleNextReroll();
            }
            return;
        }

        if (runTicks >= nextRerollTick) {
            // The configured countdown is multiplied by 20 with a floor of 1; 10 gives 200 ticks.
            // The cinematic is sent once, when the countdown begins.
            rerollTicksRemaining = Math.max(1,
                config.intValue(ConfigKey.GAME_REROLL_COUNTDOWN) * 20);
            sendCinematic(CinematicPayload.reroll(rerollTicksRemaining, false));
        }
    }

    private void rerollRolesDeranged() {
        // Rotation assumes a full assignment; with a role missing the reroll is skipped, although
        // scheduleNextReroll still runs afterwards.
        if (roles.size() != PlayerRole.values().length) return;

        // Drop the outgoing loadout's item modifiers before rotating roles.
        releaseItemModifiers();
        for (UUID playerId : roles.keySet()) {
            class_3222 player = server.method_3760().method_14602(playerId);
            // method_6021() is called on every online role holder before their role changes.
            if (player != null) player.method_6021();
        }

        // A cyclic shift of positive size cannot map any role to itself for a
        // three-player assignment list, so the reroll is deranged by definition.
        int direction = random.nextBoolean() ? 1 : 2;
        for (Map.Entry<UUID, PlayerRole> entry : new ArrayList<>(roles.entrySet())) {
            PlayerRole[] all = PlayerRole.values();
            // With ordinals 0, 1, 2 and direction 1 the roles go 0→1, 1→2, 2→0; with direction 2
            // they go 0→2, 1→0, 2→1. Either way the assignment stays one-to-one.
            roles.put(entry.getKey(), all[(entry.getValue().ordinal() + direction) % all.length]);
            // Acuity and the megaphone and sync records are cleared because the new role has its
            // own items; the next tick recomputes them.
            acuities.put(entry.getKey(), 0.0F);
        }
        activeMegaphones.clear();
        lastSentAcuities.clear();

        refreshVoiceSnapshot();
        broadcastSnapshot();
        broadcast(class_2561.method_43470("Les roles ont ete redistribues : chaque joueur change de handicap.")
            .method_27695(class_124.field_1075, class_124.field_1067));
    }

    private void scheduleNextReroll() {
        double minutes = TeldazaConfig.get().value(ConfigKey.GAME_REROLL_PERIOD);
        // The period is multiplied by 1200 with a floor of 20 ticks; 2.5 gives 3000 ticks after
        // the current runTicks.
        int period = Math.max(20, (int) Math.round(minutes * 1200.0D));
        nextRerollTick = runTicks + period;
    }

    private void transitionTo(GameState nextState) {
        if (state == nextState) return;
        // The timer is stopped while state is still RUNNING, because elapsedMillis only measures
        // live time in RUNNING; stopping it after the change would freeze a stale value.
        if (state == GameState.RUNNING && nextState != GameState.RUNNING) {
            stopTimer();
        }
        GameState previous = state;
        state = nextState;

        if (previous == GameState.STARTING) releaseIntroFreeze();
        if (nextState != GameState.RUNNING) releaseItemModifiers();
        refreshVoiceSnapshot();
        // Dropping the frozen times here lets the next freezing state capture the then-current day
        // time.
        if (!nextState.freezesWorldTime()) frozenDayTimes.clear();
        broadcastSnapshot();
    }

    /**
     * Used both by start and by beginRun, so the intro and the run each begin with clean counters.
     * The reroll is scheduled after runTicks is reset, which keeps it relative to the new run.
     */
    private void resetRunProgress() {
        dragonDefeated = false;
        playersWhoExitedEnd.clear();
        lastKnownDimensions.clear();
        pendingDeaths.clear();
        activeMegaphones.clear();
        acuities.replaceAll((id, value) -> 0.0F);
        lastSentAcuities.clear();
        piglinMisses = 0;
        runTicks = 0;
        rerollTicksRemaining = 0;
        scheduleNextReroll();

        // Seeds the last known dimension so the first run tick compares against a real previous
        // value.
        for (UUID id : roles.keySet()) {
            class_3222 player = server.method_3760().method_14602(id);
            if (player != null) lastKnownDimensions.put(id, player.method_37908().method_27983());
        }
    }

    private void startTimer() {
        stoppedElapsedMillis = 0L;
        runStartedAtNanos = System.nanoTime();
    }

    /** Called only from STANDBY. */
    private void resetTimer() {
        stoppedElapsedMillis = 0L;
        runStartedAtNanos = -1L;
    }

    private void stopTimer() {
        stoppedElapsedMillis = elapsedMillis();
        runStartedAtNanos = -1L;
    }

    /**
     * Live time is nanoseconds since start divided by 1,000,000, clamped at 0; outside RUNNING the
     * value frozen by stopTimer is returned.
     */
    private long elapsedMillis() {
        if (state == GameState.RUNNING && runStartedAtNanos >= 0L) {
            return Math.max(0L, System.nanoTime() - runStartedAtNanos) / 1_000_000L;
        }
        return stoppedElapsedMillis;
    }

    private void trackPlayerDimensionChanges() {
        for (UUID id : roles.keySet()) {
            class_3222 player = server.method_3760().method_14602(id);
            if (player == null) continue;

            class_5321<class_1937> current = player.method_37908().method_27983();
            // put returns the value from the previous tick and stores the current one in the same
            // step.
            class_5321<class_1937> previous = lastKnownDimensions.put(id, current);
            // Only a move from the End to the Overworld after the dragon is defeated counts as
            // an exit. On a player's first tracked tick, previous is null and nothing is counted.
            if (dragonDefeated && class_1937.field_25181.equals(previous) && class_1937.field_25179.equals(current)) {
                registerEndExit(player);
            }
        }
    }

    /** Fallback detection of the dragon's death from the End's dragon fight state. */
    private void detectDragonDefeatFromWorldState() {
        if (dragonDefeated) return;
        class_3218 end = server.method_3847(class_1937.field_25181);
        // Both null checks guard the lookup: the End level may be absent, and so may its dragon
        // fight.
        if (end != null && end.method_29198() != null && end.method_29198().method_12536()) {
            onDragonDeath();
        }
    }

    private void registerEndExit(class_3222 player) {
        // add returns false for a player already counted, so repeated crossings are announced
        // once.
        if (state != GameState.RUNNING || !playersWhoExitedEnd.add(player.method_5667())) return;
        broadcast(class_2561.method_43470(player.method_7334().getName() + " a rejoint l'Overworld ("
            + playersWhoExitedEnd.size() + "/" + roles.size() + ").").method_27692(class_124.field_1075));
    }

    private void tryCompleteVictory() {
        if (state != GameState.RUNNING || !allPlayersExitedAndAreInOverworld()) return;

        transitionTo(GameState.VICTORY);
        broadcast(class_2561.method_43470("Victoire ! Les trois joueurs sont sortis de l'End.")
            .method_27695(class_124.field_1060, class_124.field_1067));
        sendCinematic(CinematicPayload.victory(elapsedMillis(), false));
    }

    private boolean allPlayersExitedAndAreInOverworld() {
        // Quick reject: the loop below needs every role holder counted. For example, 2 exits with
        // 3 roles fails here.
        if (playersWhoExitedEnd.size() != roles.size()) return false;
        for (UUID id : roles.keySet()) {
            class_3222 player = server.method_3760().method_14602(id);
            // Having exited once is not enough. Every role holder must also be online, alive and
            // currently in the Overworld at the same time.
            if (player == null || !player.method_5805()
                || !playersWhoExitedEnd.contains(id)
                || !class_1937.field_25179.equals(player.method_37908().method_27983())) {
                return false;
            }
        }
        return true;
    }

    private void freezeWorldTime() {
        for (class_3218 level : server.method_3738()) {
            // computeIfAbsent captures each dimension's time only once, and every later tick
            // writes that same value back.
            long frozen = frozenDayTimes.computeIfAbsent(level.method_27983(),
                ignored -> level.method_8532());
            level.method_29199(frozen);
        }
    }

    private void enforceStandby() {
        for (class_3222 player : server.method_3760().method_14571()) {
            // The game mode is only set when it differs, so players who already have it are not
            // set again every tick.
            if (player.field_13974.method_14257() != class_1934.field_9216) {
                player.method_7336(class_1934.field_9216);
            }
            IntroFreeze.release(player);
            CaneSlowdown.release(player);
            SimpleReviveCompat.clearPrevention(player);
        }
    }

    private void releaseItemModifiers() {
        for (class_3222 player : server.method_3760().method_14571()) {
            CaneSlowdown.release(player);
        }
    }

    /**
     * Freezing is reapplied every tick, so players who join or respawn during the intro are caught
     * as well.
     */
    private void tickIntro() {
        applyIntroFreeze();
        introTicksRemaining--;
        if (introTicksRemaining > 0) return;

        // Validation runs again when the intro ends, so a player leaving or a role changing during
        // the intro cancels the launch.
        StartValidation validation = validateStart();
        if (!validation.valid()) {
            broadcast(class_2561.method_43470("Lancement annule : " + validation.errorMessage())
                .method_27692(class_124.field_1061));
            abortToStandby();
            return;
        }
        beginRun();
    }

    private void beginRun() {
        for (class_3222 player : server.method_3760().method_14571()) {
            // All online players get this game mode, including any without a role.
            player.method_7336(class_1934.field_9215);
            // Clear any fall distance carried over from before the run.
            player.field_6017 = 0.0F;
        }
        resetRunProgress();
        // The timer starts before the transition, so the RUNNING snapshot it broadcasts already
        // reports a live elapsed time.
        startTimer();
        transitionTo(GameState.RUNNING);
        broadcast(class_2561.method_43470("La partie commence. Les contraintes sont actives.")
            .method_27692(class_124.field_1065));
    }

    private void applyIntroFreeze() {
        for (UUID id : roles.keySet()) {
            class_3222 player = server.method_3760().method_14602(id);
            if (player != null) IntroFreeze.apply(player);
        }
    }

    private void releaseIntroFreeze() {
        for (class_3222 player : server.method_3760().method_14571()) {
            IntroFreeze.release(player);
        }
    }

    private void teleportPlayersToSpawn() {
        class_3218 level = server.method_30002();
        // Position and angle come from the level data of the level returned by method_30002().
        class_2338 pos = level.method_8401().method_56126();
        float angle = level.method_8401().method_30656();
        for (class_3222 player : server.method_3760().method_14571()) {
            // The first and third coordinates are offset by 0.5; the second angle is always 0.
            player.method_14251(level, pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D, angle, 0.0F);
            // Velocity is zeroed along with the move.
            player.method_18800(0.0D, 0.0D, 0.0D);
            player.field_6017 = 0.0F;
        }
    }

    private void refreshVoiceSnapshot() {
        TeldazaConfig config = TeldazaConfig.get();
        // The state and the config values are captured together with the copies, so a config
        // change only reaches voice after the next refresh, which onConfigChanged triggers.
        voiceSnapshot = new VoiceConstraintSnapshot(
            state,
            Map.copyOf(roles),
            Map.copyOf(acuities),
            Set.copyOf(activeMegaphones),
            config.floatValue(ConfigKey.MUTE_VOICE),
            config.value(ConfigKey.DEAF_CUTOFF),
            config.value(ConfigKey.DEAF_GAIN));
    }

    private void broadcast(class_2561 message) {
        server.method_3760().method_43514(message, false);
    }

    private void sendCinematic(CinematicPayload payload) {
        for (class_3222 player : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * Administrative preview that leaves the game state untouched. Sent to the
     * target if one is given, otherwise to every online player; returns the
     * number of recipients.
     */
    public int previewCinematic(CinematicPayload.Cue cue, class_3222 target) {
        // Uses the live elapsed time when it is above zero, otherwise a fixed 83 × 60000 + 45000 =
        // 5,025,000 ms.
        long previewElapsed = elapsedMillis() > 0L ? elapsedMillis() : 83L * 60_000L + 45_000L;
        CinematicPayload payload = switch (cue) {
            case INTRO -> CinematicPayload.intro(
                (int) Math.round(TeldazaConfig.get().value(ConfigKey.GAME_INTRO_DURATION) * 20.0D),
                true);
            case REROLL -> CinematicPayload.reroll(
                TeldazaConfig.get().intValue(ConfigKey.GAME_REROLL_COUNTDOWN) * 20,
                true);
            case VICTORY -> CinematicPayload.victory(previewElapsed, true);
            case DEFEAT -> CinematicPayload.defeat(previewElapsed,
                target != null ? target.method_7334().getName() : "Joueur",
                target != null ? roles.get(target.method_5667()) : null,
                dragonDefeated,
                true);
        };

        if (target != null) {
            ServerPlayNetworking.send(target, payload);
            return 1;
        }
        for (class_3222 player : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(player, payload);
        }
        // The list size is read again after sending, so the count reflects the online list at that
        // moment.
        return server.method_3760().method_14571().size();
    }

    private static double lerp(double normal, double impaired, float intensity) {
        // The intensity is clamped to [0, 1] before blending, so 0 returns the normal value and 1
        // or more returns the impaired value.
        return normal + (impaired - normal) * Math.max(0.0F, Math.min(1.0F, intensity));
    }

    // --------------------------------------------------------------------
    // Small value objects
    // --------------------------------------------------------------------

    public record VoiceTreatment(
        float intensity,
        double cutoffHz,
        double gain,
        boolean confuseDirection
    ) {
        /**
         * Matches the normal end of lerp, so untreated voice and intensity 0 use the same cutoff
         * and gain.
         */
        public static final VoiceTreatment NONE = new VoiceTreatment(0.0F, 12_000.0D, 1.0D, false);
    }

    public record StartValidation(boolean valid, String errorMessage) {
        /**
         * A successful check carries an empty message.
         */
        public static StartValidation ok() { return new StartValidation(true, ""); }
        public static StartValidation error(String error) { return new StartValidation(false, error); }
    }

    /**
     * Immutable, so tickPendingDeaths stores a replacement entry each tick instead of changing
     * counts in place.
     */
    private record PendingDeath(String playerName, int ticksRemaining, boolean respawned) {
    }

    private record VoiceConstraintSnapshot(
        GameState state,
        Map<UUID, PlayerRole> roles,
        Map<UUID, Float> acuities,
        Set<UUID> activeMegaphones,
        float muteVoiceIntensity,
        double baseCutoffHz,
        double baseGain
    ) {
        private static VoiceConstraintSnapshot empty() {
            // Starts in STANDBY with no roles and neutral settings that match VoiceTreatment.NONE.
            return new VoiceConstraintSnapshot(GameState.STANDBY, Map.of(), Map.of(), Set.of(),
                0.0F, 12_000.0D, 1.0D);
        }
    }
}
