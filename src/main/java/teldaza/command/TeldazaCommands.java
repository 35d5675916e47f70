/*
 * Registers the /teldaza command tree and implements its handlers, which act on the server's
 * TeldazaSession and the shared TeldazaConfig. register hooks registerRoot into Fabric's command
 * registration event, and registerRoot wires each literal or argument node to one handler.
 * Handlers report failures with an error message and result 0, and success with feedback and 1 or
 * a count. Handlers that change TeldazaConfig call onConfigChanged on the session afterwards.
 */
package teldaza.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import teldaza.config.ConfigKey;
import teldaza.config.TeldazaConfig;
import teldaza.game.TeldazaSession;
import teldaza.game.GameState;
import teldaza.game.PlayerRole;
import teldaza.network.CinematicPayload;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Operator-only administration commands. */
public final class TeldazaCommands {
    private TeldazaCommands() {
    }

    /**
     * The lambda runs each time Fabric fires its command registration event and ignores the
     * registry access and environment arguments.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                registerRoot(dispatcher));
    }

    private static void registerRoot(CommandDispatcher<class_2168> dispatcher) {
        // The requires check on the root applies to every subcommand. Under role there are two
        // branches: clear <player> removes a role, and <player> <role> assigns one. The suggested
        // role words are only hints, and assignRole still parses them. status and state run the
        // same handler. Config key suggestions are built from the ConfigKey ids, and preset
        // suggestions from TeldazaConfig.presetNames. Each preview literal passes one fixed
        // CinematicPayload.Cue.
        dispatcher.register(class_2170.method_9247("teldaza")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("role")
                        .then(class_2170.method_9247("clear")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .executes(TeldazaCommands::clearRole)))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .then(class_2170.method_9244("role", StringArgumentType.word())
                                        .suggests((context, builder) -> class_2172.method_9253(
                                                new String[] {"deaf", "mute", "blind"}, builder))
                                        .executes(TeldazaCommands::assignRole))))
                .then(class_2170.method_9247("start").executes(TeldazaCommands::start))
                .then(class_2170.method_9247("randomize").executes(TeldazaCommands::randomize))
                .then(class_2170.method_9247("status").executes(TeldazaCommands::status))
                .then(class_2170.method_9247("state").executes(TeldazaCommands::status))
                .then(class_2170.method_9247("abort").executes(TeldazaCommands::abort))
                .then(class_2170.method_9247("config")
                        .then(class_2170.method_9247("set")
                                .then(class_2170.method_9244("key", StringArgumentType.word())
                                        .suggests((context, builder) -> class_2172.method_9253(
                                                Arrays.stream(ConfigKey.values()).map(ConfigKey::id)
                                                        .toArray(String[]::new), builder))
                                        .then(class_2170.method_9244("value", DoubleArgumentType.doubleArg())
                                                .executes(TeldazaCommands::setConfig))))
                        .then(class_2170.method_9247("get")
                                .then(class_2170.method_9244("key", StringArgumentType.word())
                                        .suggests((context, builder) -> class_2172.method_9253(
                                                Arrays.stream(ConfigKey.values()).map(ConfigKey::id)
                                                        .toArray(String[]::new), builder))
                                        .executes(TeldazaCommands::getConfig)))
                        .then(class_2170.method_9247("dump").executes(TeldazaCommands::dumpConfig))
                        .then(class_2170.method_9247("preset")
                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                        .suggests((context, builder) -> class_2172.method_9253(
                                                TeldazaConfig.presetNames().toArray(String[]::new), builder))
                                        .executes(TeldazaCommands::presetConfig)))
                        .then(class_2170.method_9247("reset").executes(TeldazaCommands::resetConfig)))
                .then(class_2170.method_9247("preview")
                        .then(class_2170.method_9247("intro").executes(context -> preview(context, CinematicPayload.Cue.INTRO)))
                        .then(class_2170.method_9247("reroll").executes(context -> preview(context, CinematicPayload.Cue.REROLL)))
                        .then(class_2170.method_9247("victory").executes(context -> preview(context, CinematicPayload.Cue.VICTORY)))
                        .then(class_2170.method_9247("defeat").executes(context -> preview(context, CinematicPayload.Cue.DEFEAT)))));
    }

    /**
     * The checks run in order: the session must be in STANDBY, the role word must parse through
     * PlayerRole.fromId, and the role must be free or already held by this same player. Only then
     * is session.assignRole called, and a false result from it gets a generic error. Example: if
     * player A holds mute, assigning mute to A passes the holder check and reaches the session,
     * while assigning it to B stops at the holder check.
     */
    private static int assignRole(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        TeldazaSession session = TeldazaSession.get(source.method_9211());
        if (session.state() != GameState.STANDBY) {
            source.method_9213(class_2561.method_43470("Les roles ne peuvent etre modifies qu'en attente."));
            return 0;
        }
        class_3222 player = class_2186.method_9315(context, "player");
        String roleArgument = StringArgumentType.getString(context, "role");
        Optional<PlayerRole> parsedRole = PlayerRole.fromId(roleArgument);
        if (parsedRole.isEmpty()) {
            source.method_9213(class_2561.method_43470("Role inconnu. Utilise deaf, mute ou blind."));
            return 0;
        }
        PlayerRole role = parsedRole.get();
        Optional<UUID> currentHolder = session.holderOf(role);
        if (currentHolder.isPresent() && !currentHolder.get().equals(player.method_5667())) {
            source.method_9213(class_2561.method_43470("Ce role est deja attribue a un autre joueur."));
            return 0;
        }
        if (!session.assignRole(player, role)) {
            source.method_9213(class_2561.method_43470("Impossible d'attribuer ce role."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470(player.method_7334().getName() + " devient "
                + role.displayName() + "."), true);
        return 1;
    }

    private static int clearRole(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        class_3222 player = class_2186.method_9315(context, "player");
        TeldazaSession session = TeldazaSession.get(source.method_9211());
        // This handler does no state check of its own, unlike assignRole. Both conditions named in
        // the message are left to session.clearRole.
        if (!session.clearRole(player.method_5667())) {
            source.method_9213(class_2561.method_43470("Aucun role a retirer, ou la partie n'est pas en attente."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("Role retire a " + player.method_7334().getName() + "."), true);
        return 1;
    }

    private static int start(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        TeldazaSession session = TeldazaSession.get(source.method_9211());
        // The STANDBY check comes before validateStart, so a running game reports this message
        // instead of a validation error. validateStart supplies its own user-facing text, and
        // start() can still return false after validation passes.
        if (session.state() != GameState.STANDBY) {
            source.method_9213(class_2561.method_43470("La partie n'est pas en attente."));
            return 0;
        }
        TeldazaSession.StartValidation validation = session.validateStart();
        if (!validation.valid()) {
            source.method_9213(class_2561.method_43470(validation.errorMessage()));
            return 0;
        }
        if (!session.start()) {
            source.method_9213(class_2561.method_43470("Impossible de lancer la partie."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("Lancement de la partie (introduction et compte a rebours)."), true);
        return 1;
    }

    private static int status(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        TeldazaSession session = TeldazaSession.get(source.method_9211());
        source.method_9226(() -> class_2561.method_43470("Teldaza - Etat actuel : " + session.state()), false);
        // With no roles, the state line is followed by one notice, and the command returns 1, the
        // same as when roles are listed.
        if (session.roles().isEmpty()) {
            source.method_9226(() -> class_2561.method_43470("Aucun role attribue."), false);
            return 1;
        }
        for (Map.Entry<UUID, PlayerRole> entry : session.roles().entrySet()) {
            // Role holders may be offline. When this lookup yields null, the raw UUID string is
            // shown instead of the profile name.
            class_3222 player = source.method_9211().method_3760()
                    .method_14602(entry.getKey());
            String name = player == null ? entry.getKey().toString() : player.method_7334().getName();
            source.method_9226(() -> class_2561.method_43470(name + " : " + entry.getValue().displayName()), false);
        }
        return 1;
    }

    private static int randomize(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        TeldazaSession session = TeldazaSession.get(source.method_9211());
        // Every check for randomizing lives in randomizeRoles, and any false result gets the same
        // message describing its requirements.
        if (!session.randomizeRoles()) {
            source.method_9213(class_2561.method_43470("L'attribution aleatoire exige l'etat STANDBY et exactement trois joueurs."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("Roles attribues aleatoirement."), true);
        return 1;
    }

    private static int preview(CommandContext<class_2168> context, CinematicPayload.Cue cue) {
        class_2168 source = context.getSource();
        TeldazaSession session = TeldazaSession.get(source.method_9211());
        // target is null when the source entity is not a player. previewCinematic then picks
        // recipients on its own.
        class_3222 target = source.method_9228() instanceof class_3222 player ? player : null;
        // The recipient count becomes the command result, so a preview that reaches nobody yields
        // 0 even though it is reported as feedback rather than as an error.
        int recipients = session.previewCinematic(cue, target);
        // Lower-casing the enum name with Locale.ROOT makes the echoed name match the literal
        // typed, e.g. INTRO becomes intro, whatever the default locale.
        String cueName = cue.name().toLowerCase(Locale.ROOT);
        source.method_9226(() -> class_2561.method_43470("Apercu \"" + cueName + "\" envoye a "
                + recipients + " joueur(s)."), false);
        return recipients;
    }

    private static int abort(CommandContext<class_2168> context) {
        // Abort runs in any state with no check here and always reports success with 1; what
        // happens when the game is already in STANDBY is left to abortToStandby.
        TeldazaSession.get(context.getSource().method_9211()).abortToStandby();
        context.getSource().method_9226(() -> class_2561.method_43470("Partie interrompue."), true);
        return 1;
    }

    private static int setConfig(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        Optional<ConfigKey> parsed = ConfigKey.fromId(StringArgumentType.getString(context, "key"));
        if (parsed.isEmpty()) {
            source.method_9213(class_2561.method_43470("Cle de configuration inconnue."));
            return 0;
        }
        ConfigKey key = parsed.get();
        // The echoed value is what set returns, not the raw argument, so the feedback shows what
        // the config kept. The session is notified only after the change is stored.
        double value = TeldazaConfig.get().set(key, DoubleArgumentType.getDouble(context, "value"));
        TeldazaSession.get(source.method_9211()).onConfigChanged();
        source.method_9226(() -> class_2561.method_43470(key.id() + " = " + key.format(value)), true);
        return 1;
    }

    private static int getConfig(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        Optional<ConfigKey> parsed = ConfigKey.fromId(StringArgumentType.getString(context, "key"));
        if (parsed.isEmpty()) {
            source.method_9213(class_2561.method_43470("Cle de configuration inconnue."));
            return 0;
        }
        ConfigKey key = parsed.get();
        // Reads TeldazaConfig directly and does not notify the session.
        source.method_9226(() -> class_2561.method_43470(key.id() + " = " + key.format(TeldazaConfig.get().value(key))), false);
        return 1;
    }

    private static int dumpConfig(CommandContext<class_2168> context) {
        context.getSource().method_9226(() -> class_2561.method_43470(TeldazaConfig.get().dump()), false);
        // The command result is the number of config keys, whatever dump prints.
        return ConfigKey.values().length;
    }

    private static int presetConfig(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        String name = StringArgumentType.getString(context, "name");
        // applyPreset decides which names exist. On an unknown name the session is not notified
        // and the fixed list of three preset names is printed.
        if (!TeldazaConfig.get().applyPreset(name)) {
            source.method_9213(class_2561.method_43470("Preset inconnu. Presets: balanced, accessible, intense."));
            return 0;
        }
        TeldazaSession.get(source.method_9211()).onConfigChanged();
        source.method_9226(() -> class_2561.method_43470("Preset charge : " + name), true);
        return 1;
    }

    private static int resetConfig(CommandContext<class_2168> context) {
        // Reset always succeeds here and, like set and preset, is followed by onConfigChanged on
        // the session.
        TeldazaConfig.get().reset();
        TeldazaSession.get(context.getSource().method_9211()).onConfigChanged();
        context.getSource().method_9226(() -> class_2561.method_43470("Configuration Teldaza reinitialisee."), true);
        return 1;
    }
}
