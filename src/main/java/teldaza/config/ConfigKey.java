/*
 * Lists every tunable setting with its stored id, section, bounds, default and whether it is
 * whole-numbered, and turns raw numbers into legal values. sanitize is the single gate: normalize,
 * denormalize and format all pass through it, and TeldazaConfig calls it on each value it loads,
 * sets or applies from a preset. fromId maps a typed id back to a key.
 */
package teldaza.config;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

/** A configuration setting with its bounds and default. Values are stored as doubles for simple persistence. */
public enum ConfigKey {
    BLIND_BLUR("blind.blurIntensity", Section.BLIND, 0.0, 1.0, 1.0, false),
    BLIND_BLUR_RADIUS("blind.blurRadius", Section.BLIND, 0.01, 0.15, 0.13, false),
    BLIND_NEAR_SHARP("blind.nearSharpBlocks", Section.BLIND, 0.0, 3.0, 0.6, false),
    BLIND_HAZE("blind.hazeIntensity", Section.BLIND, 0.0, 1.0, 0.0, false),
    BLIND_VIGNETTE("blind.vignetteIntensity", Section.BLIND, 0.0, 1.0, 0.0, false),
    BLIND_CANE_ACUITY("blind.caneAcuity", Section.BLIND, 0.0, 1.0, 0.78, false),
    BLIND_CANE_SPEED("blind.caneSpeedFactor", Section.BLIND, 0.0, 1.0, 0.8, false),
    BLIND_MONOCLE_INSIDE("blind.monocleInsideAcuity", Section.BLIND, 0.0, 1.0, 0.88, false),
    BLIND_MONOCLE_OUTSIDE("blind.monocleOutsideAcuity", Section.BLIND, 0.0, 1.0, 0.18, false),
    BLIND_MONOCLE_RADIUS("blind.monocleRadius", Section.BLIND, 0.05, 0.45, 0.26, false),
    BLIND_MONOCLE_FADE("blind.monocleFadeWidth", Section.BLIND, 0.01, 0.30, 0.22, false),

    DEAF_CUTOFF("deaf.baseCutoffHz", Section.DEAF, 150.0, 8000.0, 346.0, true),
    DEAF_GAIN("deaf.baseGain", Section.DEAF, 0.0, 1.0, 0.52, false),
    DEAF_SONOPHONE_ACUITY("deaf.sonophoneAcuity", Section.DEAF, 0.0, 1.0, 0.02, false),
    DEAF_SONOPHONE_SPEED("deaf.sonophoneSpeedFactor", Section.DEAF, 0.0, 1.0, 0.20, false),
    DEAF_SONOPHONE_HOLD("deaf.sonophoneMaxHoldSeconds", Section.DEAF, 1.0, 30.0, 7.5, false),
    DEAF_SONOPHONE_DURABILITY("deaf.sonophoneDurabilitySeconds", Section.DEAF, 30.0, 600.0, 150.0, true),
    DEAF_HEARING_AID_ACUITY("deaf.hearingAidAcuity", Section.DEAF, 0.0, 1.0, 0.04, false),

    MUTE_VOICE("mute.voiceScrambleIntensity", Section.MUTE, 0.0, 1.0, 0.95, false),
    MUTE_TEXT("mute.textScrambleIntensity", Section.MUTE, 0.0, 1.0, 0.94, false),
    MUTE_MEGAPHONE_DURATION("mute.megaphoneDurationSeconds", Section.MUTE, 1.0, 30.0, 8.0, false),
    MUTE_MEGAPHONE_COOLDOWN("mute.megaphoneCooldownSeconds", Section.MUTE, 0.0, 60.0, 45.0, false),

    /**
     * Switches are stored as 0 or 1; TeldazaConfig.boolValue reads anything at or above 0.5 as on.
     */
    GAME_REROLL_ENABLED("game.rerollEnabled", Section.GAME, 0.0, 1.0, 1.0, true),
    GAME_REROLL_PERIOD("game.rerollPeriodMinutes", Section.GAME, 1.0, 120.0, 10.0, false),
    GAME_REROLL_COUNTDOWN("game.rerollCountdownSeconds", Section.GAME, 1.0, 10.0, 5.0, true),
    GAME_PEARL_PITY("game.pearlPityThreshold", Section.GAME, 0.0, 100.0, 18.0, true),
    GAME_INTRO_DURATION("game.introDurationSeconds", Section.GAME, 3.0, 30.0, 7.5, false),
    GAME_OLD_WORLD_RETENTION("game.oldWorldRetention", Section.GAME, 0.0, 20.0, 3.0, true);

    private final String id;
    private final Section section;
    private final double minimum;
    private final double maximum;
    private final double defaultValue;
    /**
     * When true, sanitize rounds to a whole number and format prints no decimals.
     */
    private final boolean integer;

    ConfigKey(String id, Section section, double minimum, double maximum, double defaultValue, boolean integer) {
        this.id = id;
        this.section = section;
        this.minimum = minimum;
        this.maximum = maximum;
        this.defaultValue = defaultValue;
        this.integer = integer;
    }

    public String id() { return id; }
    public Section section() { return section; }
    public double minimum() { return minimum; }
    public double maximum() { return maximum; }
    public double defaultValue() { return defaultValue; }
    public boolean integer() { return integer; }
    public double sanitize(double value) {
        // NaN and infinities fall back to the default without clamping, so each default must
        // already lie in its range.
        if (!Double.isFinite(value)) return defaultValue;
        double clamped = Math.max(minimum, Math.min(maximum, value));
        // Math.rint rounds halves to the even neighbour, so on GAME_REROLL_COUNTDOWN 3.5 becomes 4
        // but 2.5 becomes 2; on DEAF_CUTOFF 9000.4 first clamps to 8000.
        return integer ? Math.rint(clamped) : clamped;
    }
    /**
     * Maps a value to its position in the range; BLIND_BLUR_RADIUS 0.08 gives (0.08 - 0.01) / 0.14
     * = 0.5.
     */
    public double normalize(double value) { return (sanitize(value) - minimum) / (maximum - minimum); }
    /**
     * Inverse of normalize with the ratio clamped to 0..1; DEAF_CUTOFF at 0.5 gives 150 + 0.5 *
     * 7850 = 4075.
     */
    public double denormalize(double ratio) { return sanitize(minimum + Math.max(0.0, Math.min(1.0, ratio)) * (maximum - minimum)); }
    public String format(double value) {
        if (integer) return Long.toString(Math.round(sanitize(value)));
        // Non-integer keys with a maximum above 100 print without decimals; of the listed keys
        // only GAME_REROLL_PERIOD qualifies, so 10.0 shows as "10". Locale.ROOT keeps a dot as the
        // decimal separator.
        if (maximum > 100.0) return String.format(Locale.ROOT, "%.0f", sanitize(value));
        return String.format(Locale.ROOT, "%.2f", sanitize(value));
    }

    /**
     * Matches ids case-insensitively and returns an empty Optional for an unknown or null id.
     */
    public static Optional<ConfigKey> fromId(String id) {
        return Arrays.stream(values()).filter(key -> key.id.equalsIgnoreCase(id)).findFirst();
    }

    public enum Section { BLIND, DEAF, MUTE, GAME }
}
