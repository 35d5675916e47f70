/*
 * Checks the /teldaza config subcommands run from the server console. All tests share one
 * MinecraftServer: the commands are registered once and the registration event is fired on its
 * dispatcher. The config is reset to defaults before each test, so no set value leaks into the
 * next one. console clears the captured messages, runs one command and returns the text of what it
 * printed.
 */
package teldaza.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2561;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import teldaza.config.ConfigKey;
import teldaza.config.TeldazaConfig;

class ConfigCommandsTest {
    private static final MinecraftServer SERVER = new MinecraftServer();

    @BeforeAll
    static void register() {
        TeldazaCommands.register();
        // Fires the Fabric event so the registered callbacks add their nodes to this server's
        // dispatcher; the other two arguments are passed as null.
        CommandRegistrationCallback.EVENT.invoker().register(SERVER.getCommandManager().getDispatcher(), null, null);
    }

    @BeforeEach
    void defaults() {
        TeldazaConfig.get().reset();
    }

    private static List<String> console(String command) {
        // Clearing first keeps messages from earlier commands out of this command's result.
        SERVER.messages.clear();
        SERVER.getCommandManager().execute(SERVER.getCommandSource(), command);
        return SERVER.messages.stream().map(class_2561::getString).toList();
    }

    @Test
    void getIgnoresCaseAndDumpListsEveryKey() {
        assertEquals(List.of("deaf.baseCutoffHz = 346"), console("/teldaza config get DEAF.BASECUTOFFHZ"));
        List<String> dump = console("/teldaza config dump").get(0).lines().toList();
        // The dump is one header line and then one line per key in key order, so the key with
        // ordinal i sits on line i + 1.
        assertEquals(1 + ConfigKey.values().length, dump.size());
        assertEquals("deaf.baseCutoffHz = 346", dump.get(1 + ConfigKey.DEAF_CUTOFF.ordinal()));
    }

    @Test
    void unknownKeyAndPresetAreRefused() {
        assertEquals(List.of("Cle de configuration inconnue."), console("/teldaza config set no.such 1"));
        assertEquals(List.of("Cle de configuration inconnue."), console("/teldaza config get no.such"));
        assertEquals(List.of("Preset inconnu. Presets: balanced, accessible, intense."), console("/teldaza config preset hard"));
    }

    @Test
    void malformedInputIsASyntaxError() {
        // A word where a number is expected, and a missing subcommand, each give exactly one error
        // message.
        assertEquals(1, console("/teldaza config set deaf.baseGain loud").size());
        assertEquals(1, console("/teldaza config").size());
    }
}
