package teldaza.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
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
        CommandRegistrationCallback.EVENT.invoker().register(SERVER.getCommandManager().getDispatcher(), null, null);
    }

    @BeforeEach
    void defaults() {
        TeldazaConfig.get().reset();
    }

    private static List<String> run(class_2168 source, String command) {
        SERVER.messages.clear();
        SERVER.getCommandManager().execute(source, command);
        return SERVER.messages.stream().map(class_2561::getString).toList();
    }

    private static List<String> console(String command) {
        return run(SERVER.getCommandSource(), command);
    }

    @Test
    void setStoresTheClampedValueAndGetReadsIt() {
        assertEquals(List.of("deaf.baseCutoffHz = 8000"), console("/teldaza config set deaf.baseCutoffHz 20000"));
        assertEquals(List.of("deaf.baseCutoffHz = 8000"), console("/teldaza config get DEAF.BASECUTOFFHZ"));
        assertEquals(8000.0, TeldazaConfig.get().value(ConfigKey.DEAF_CUTOFF));
    }

    @Test
    void unknownKeyAndPresetAreRefused() {
        assertEquals(List.of("Cle de configuration inconnue."), console("/teldaza config set no.such 1"));
        assertEquals(List.of("Cle de configuration inconnue."), console("/teldaza config get no.such"));
        assertEquals(List.of("Preset inconnu. Presets: balanced, accessible, intense."), console("/teldaza config preset hard"));
    }

    @Test
    void presetDumpAndReset() {
        assertEquals(List.of("Preset charge : intense"), console("/teldaza config preset intense"));
        List<String> dump = console("/teldaza config dump").get(0).lines().toList();
        assertEquals(1 + ConfigKey.values().length, dump.size());
        assertEquals("deaf.baseCutoffHz = 520", dump.get(1 + ConfigKey.DEAF_CUTOFF.ordinal()));
        assertEquals(List.of("Configuration Teldaza reinitialisee."), console("/teldaza config reset"));
        assertEquals(346.0, TeldazaConfig.get().value(ConfigKey.DEAF_CUTOFF));
    }

    @Test
    void malformedOrUnprivilegedInputIsASyntaxError() {
        assertEquals(1, console("/teldaza config set deaf.baseGain loud").size());
        assertEquals(1, console("/teldaza config").size());
        List<String> refused = run(new class_2168(SERVER, SERVER, null, 0), "/teldaza config reset");
        assertEquals(1, refused.size());
        assertEquals(0.52, TeldazaConfig.get().value(ConfigKey.DEAF_GAIN));
    }
}
