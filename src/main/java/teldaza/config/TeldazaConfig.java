/*
 * Keeps one process-wide map from every ConfigKey to its sanitized value and mirrors it to
 * teldaza.json in the loader's config directory. The constructor only fills defaults; load must be
 * called to read the file, and each mutator (set, reset, applyPreset) rewrites the whole file.
 * Reads and writes of the map are synchronized on the single instance. runtimeValue lets shared
 * logic choose between that map and a resolver installed by client code.
 */
package teldaza.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import teldaza.Teldaza;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1309;

/** Holds the Teldaza settings and persists them as JSON in the config directory. */
public final class TeldazaConfig {
    public static final int SCHEMA_VERSION = 1;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("teldaza.json");
    private static final TeldazaConfig INSTANCE = new TeldazaConfig();
    /**
     * Until installClientResolver is called, client-side reads see plain defaults; volatile makes
     * a newly installed resolver visible to other threads.
     */
    private static volatile ToDoubleFunction<ConfigKey> clientResolver = ConfigKey::defaultValue;
    private static final Map<String, Map<ConfigKey, Double>> PRESETS = createPresets();

    private final EnumMap<ConfigKey, Double> values = new EnumMap<>(ConfigKey.class);

    private TeldazaConfig() { resetInMemory(); }

    public static TeldazaConfig get() { return INSTANCE; }
    public static void installClientResolver(ToDoubleFunction<ConfigKey> resolver) { clientResolver = resolver; }

    /** Use this in shared game logic. Client-side worlds read through the installed client resolver, others use the loaded configuration. */
    public static double runtimeValue(class_1309 entity, ConfigKey key) {
        // The resolver's output is sanitized here because, unlike the stored map, nothing here
        // keeps it in range.
        return entity.method_37908().field_9236 ? key.sanitize(clientResolver.applyAsDouble(key)) : get().value(key);
    }

    public synchronized void load() {
        // Resetting first means any key missing or malformed in the file keeps its default instead
        // of a stale value.
        resetInMemory();
        if (!Files.isRegularFile(PATH)) {
            // With no file present, a fresh one holding the defaults is written.
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(PATH)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root != null) {
                // Accepts either the nested "values" object that save writes or a flat object
                // whose top-level members are the ids.
                JsonObject loaded = root.has("values") && root.get("values").isJsonObject() ? root.getAsJsonObject("values") : root;
                for (ConfigKey key : ConfigKey.values()) {
                    JsonElement element = loaded.get(key.id());
                    // Non-numeric entries such as strings or booleans are skipped silently;
                    // numbers are clamped, so 99 for blind.blurIntensity loads as 1.0.
                    if (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
                        values.put(key, key.sanitize(element.getAsDouble()));
                    }
                }
            }
            // Rewriting after a successful read normalizes the file: clamped values, missing keys
            // and schemaVersion are written back.
            save();
        } catch (RuntimeException | IOException exception) {
            Teldaza.LOGGER.error("Unable to load {}; defaults will be used", PATH, exception);
            // The unreadable file is moved aside before saving so the new write does not destroy
            // it.
            backupBrokenFile();
            save();
        }
    }

    public synchronized double value(ConfigKey key) { return values.getOrDefault(key, key.defaultValue()); }
    public synchronized float floatValue(ConfigKey key) { return (float) value(key); }
    /**
     * Math.round rounds halves up, so 7.5 becomes 8.
     */
    public synchronized int intValue(ConfigKey key) { return (int) Math.round(value(key)); }
    /**
     * Switches are stored as numbers, so 0.5 or more counts as on.
     */
    public synchronized boolean boolValue(ConfigKey key) { return value(key) >= 0.5; }

    public synchronized double set(ConfigKey key, double value) {
        double sanitized = key.sanitize(value);
        values.put(key, sanitized);
        save();
        // Returns the clamped value so callers can report what was actually stored.
        return sanitized;
    }

    public synchronized void reset() { resetInMemory(); save(); }

    public synchronized boolean applyPreset(String name) {
        // Lookup is case-insensitive through ROOT lower-casing; resetting before applying means
        // keys a preset omits return to defaults, which is how the empty "balanced" preset
        // restores every default.
        Map<ConfigKey, Double> preset = PRESETS.get(name.toLowerCase(Locale.ROOT));
        if (preset == null) return false;
        resetInMemory();
        preset.forEach((key, value) -> values.put(key, key.sanitize(value)));
        save();
        return true;
    }

    /**
     * Names iterate in insertion order (balanced, accessible, intense), and the map is
     * unmodifiable.
     */
    public static Set<String> presetNames() { return PRESETS.keySet(); }

    public synchronized Map<String, Double> snapshot() {
        // Entries follow enum declaration order, and the unmodifiable copy does not reflect later
        // changes.
        Map<String, Double> copy = new LinkedHashMap<>();
        for (ConfigKey key : ConfigKey.values()) {
            copy.put(key.id(), value(key));
        }
        return Collections.unmodifiableMap(copy);
    }

    public synchronized String dump() {
        StringBuilder dump = new StringBuilder("Teldaza config schema ").append(SCHEMA_VERSION);
        for (ConfigKey key : ConfigKey.values()) {
            dump.append('\n').append(key.id()).append(" = ").append(key.format(value(key)));
        }
        return dump.toString();
    }

    private void resetInMemory() {
        values.clear();
        for (ConfigKey key : ConfigKey.values()) {
            values.put(key, key.defaultValue());
        }
    }

    /**
     * I/O errors are logged rather than thrown, so a failed save leaves the in-memory values in
     * effect.
     */
    private void save() {
        try {
            Files.createDirectories(PATH.getParent());
            JsonObject root = new JsonObject();
            root.addProperty("schemaVersion", SCHEMA_VERSION);
            JsonObject serializedValues = new JsonObject();
            for (ConfigKey key : ConfigKey.values()) serializedValues.addProperty(key.id(), value(key));
            root.add("values", serializedValues);
            try (Writer writer = Files.newBufferedWriter(PATH)) { GSON.toJson(root, writer); }
        } catch (IOException exception) {
            Teldaza.LOGGER.error("Unable to save {}", PATH, exception);
        }
    }

    /**
     * An earlier teldaza.json.broken is overwritten; a failed move is only logged.
     */
    private void backupBrokenFile() {
        try {
            if (Files.isRegularFile(PATH)) {
                Files.move(PATH, PATH.resolveSibling("teldaza.json.broken"), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            Teldaza.LOGGER.warn("Unable to back up broken Teldaza configuration", exception);
        }
    }

    /**
     * Preset values are not sanitized here; applyPreset clamps each one when it is applied.
     */
    private static Map<String, Map<ConfigKey, Double>> createPresets() {
        Map<String, Map<ConfigKey, Double>> presets = new LinkedHashMap<>();
        presets.put("balanced", Map.of());
        presets.put("accessible", Map.ofEntries(
                Map.entry(ConfigKey.BLIND_BLUR, 0.48), Map.entry(ConfigKey.BLIND_HAZE, 0.30), Map.entry(ConfigKey.BLIND_VIGNETTE, 0.34),
                Map.entry(ConfigKey.BLIND_CANE_ACUITY, 0.55), Map.entry(ConfigKey.BLIND_MONOCLE_INSIDE, 0.80),
                Map.entry(ConfigKey.DEAF_CUTOFF, 1400.0), Map.entry(ConfigKey.DEAF_GAIN, 0.68), Map.entry(ConfigKey.DEAF_SONOPHONE_ACUITY, 0.68), Map.entry(ConfigKey.DEAF_HEARING_AID_ACUITY, 0.58),
                Map.entry(ConfigKey.MUTE_VOICE, 0.62), Map.entry(ConfigKey.MUTE_TEXT, 0.58), Map.entry(ConfigKey.GAME_PEARL_PITY, 14.0)));
        presets.put("intense", Map.ofEntries(
                Map.entry(ConfigKey.BLIND_BLUR, 0.78), Map.entry(ConfigKey.BLIND_HAZE, 0.62), Map.entry(ConfigKey.BLIND_VIGNETTE, 0.66),
                Map.entry(ConfigKey.BLIND_CANE_ACUITY, 0.32), Map.entry(ConfigKey.BLIND_MONOCLE_INSIDE, 0.62),
                Map.entry(ConfigKey.DEAF_CUTOFF, 520.0), Map.entry(ConfigKey.DEAF_GAIN, 0.44), Map.entry(ConfigKey.DEAF_SONOPHONE_ACUITY, 0.46), Map.entry(ConfigKey.DEAF_HEARING_AID_ACUITY, 0.38),
                Map.entry(ConfigKey.MUTE_VOICE, 0.90), Map.entry(ConfigKey.MUTE_TEXT, 0.88), Map.entry(ConfigKey.GAME_PEARL_PITY, 24.0)));
        return Collections.unmodifiableMap(presets);
    }
}
