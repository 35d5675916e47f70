/*
 * Tests the TeldazaConfig instance and its file config/teldaza.json. Before each test the file and
 * its .broken copy are deleted and load is called, which brings the shared instance back to
 * defaults. The tests cover sanitizing per key, formatting, presets, and loading of wrapped, flat
 * and unreadable files.
 */
package teldaza.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TeldazaConfigTest {
    private static final Path FILE = Path.of("config", "teldaza.json");
    /**
     * Every test uses the same instance, so the load in clean is what clears the state one test
     * leaves for the next.
     */
    private final TeldazaConfig config = TeldazaConfig.get();

    @BeforeEach
    void clean() throws IOException {
        Files.deleteIfExists(FILE);
        Files.deleteIfExists(FILE.resolveSibling("teldaza.json.broken"));
        config.load();
    }

    @Test
    void sanitizeClampsRoundsAndFallsBack() {
        assertEquals(8000.0, ConfigKey.DEAF_CUTOFF.sanitize(9000.0));
        // Whole-number keys are rounded: 346.5 comes back as 346, and 9000 is clamped to the upper
        // bound 8000.
        assertEquals(346.0, ConfigKey.DEAF_CUTOFF.sanitize(346.5));
        assertEquals(0.13, ConfigKey.BLIND_BLUR_RADIUS.sanitize(Double.NaN));
        // NaN falls back to the key's default 0.13, and -3 is clamped to the lower bound 0.
        assertEquals(0.0, ConfigKey.BLIND_BLUR.sanitize(-3.0));
        // set returns the sanitized value, so 20000 gives 8000.
        assertEquals(8000.0, config.set(ConfigKey.DEAF_CUTOFF, 20000));
    }

    @Test
    void formatByKind() {
        assertEquals("346", ConfigKey.DEAF_CUTOFF.format(346.4));
        assertEquals("10", ConfigKey.GAME_REROLL_PERIOD.format(10.0));
        assertEquals("0.25", ConfigKey.BLIND_BLUR.format(0.254));
        // The dump's first line is a header; the first key line shows blind.blurIntensity at two
        // decimals.
        assertEquals("blind.blurIntensity = 1.00", config.dump().lines().skip(1).findFirst().orElseThrow());
    }

    @Test
    void presetsStartFromDefaults() {
        config.set(ConfigKey.BLIND_NEAR_SHARP, 2.0);
        // A preset starts from defaults and ignores case: the near-sharp value set to 2 before
        // comes back as the preset's 0.6.
        assertTrue(config.applyPreset("Accessible"));
        assertEquals(0.48, config.value(ConfigKey.BLIND_BLUR));
        assertEquals(0.6, config.value(ConfigKey.BLIND_NEAR_SHARP));
        // An unknown preset returns false and leaves the values as they were.
        assertFalse(config.applyPreset("nightmare"));
        assertEquals(0.48, config.value(ConfigKey.BLIND_BLUR));
    }

    @Test
    void loadsWrappedAndFlatFilesAndRewritesWrapped() throws IOException {
        // Wrapped form, with values under the values key. The string high is not a number, so blur
        // keeps its default 1.0.
        Files.writeString(FILE, "{\"schemaVersion\":1,\"values\":{\"deaf.baseCutoffHz\":900,\"blind.blurIntensity\":\"high\"}}");
        config.load();
        assertEquals(900.0, config.value(ConfigKey.DEAF_CUTOFF));
        assertEquals(1.0, config.value(ConfigKey.BLIND_BLUR));

        // Flat form, with keys at the top level: 250 is clamped to 100 and the left-out cutoff
        // returns to its default 346. The file is then written back in wrapped form.
        Files.writeString(FILE, "{\"mute.textScrambleIntensity\":0.5,\"game.pearlPityThreshold\":250}");
        config.load();
        assertEquals(0.5, config.value(ConfigKey.MUTE_TEXT));
        assertEquals(100.0, config.value(ConfigKey.GAME_PEARL_PITY));
        assertEquals(346.0, config.value(ConfigKey.DEAF_CUTOFF));
        assertTrue(Files.readString(FILE).contains("\"values\""));
    }

    @Test
    void brokenFileIsMovedAsideAndDefaultsWritten() throws IOException {
        // The gain is set away from its default so the test can show that load replaced it.
        config.set(ConfigKey.DEAF_GAIN, 0.9);
        Files.writeString(FILE, "{ not json");
        config.load();
        assertEquals(0.52, config.value(ConfigKey.DEAF_GAIN));
        // The unreadable text is kept unchanged in teldaza.json.broken, and the new file holds the
        // default 0.52.
        assertEquals("{ not json", Files.readString(FILE.resolveSibling("teldaza.json.broken")));
        assertTrue(Files.readString(FILE).contains("\"deaf.baseGain\": 0.52"));
    }
}
