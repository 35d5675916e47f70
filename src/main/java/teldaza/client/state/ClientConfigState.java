/*
 * Holds the client's view of numeric configuration, one double per ConfigKey, rebuilt in full from
 * each server snapshot and returned to key defaults by reset. Each update builds a fresh immutable
 * map and swaps it into a volatile field, so value() reads a complete map without locking.
 */
package teldaza.client.state;

import teldaza.config.ConfigKey;
import teldaza.network.ConfigSnapshotPayload;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Configuration synchronised by the authoritative server. */
@Environment(EnvType.CLIENT)
public final class ClientConfigState {
    private static volatile Map<ConfigKey, Double> values = defaults();
    private static volatile int schemaVersion;

    private ClientConfigState() {
    }

    public static void accept(ConfigSnapshotPayload payload) {
        EnumMap<ConfigKey, Double> next = new EnumMap<>(ConfigKey.class);
        for (ConfigKey key : ConfigKey.values()) {
            // Ids absent from the payload take the key's default, and every value, received or
            // default, passes through sanitize before it is stored.
            next.put(key, key.sanitize(payload.values().getOrDefault(key.id(), key.defaultValue())));
        }
        values = Map.copyOf(next);
        schemaVersion = payload.schemaVersion();
    }

    public static double value(ConfigKey key) {
        return values.getOrDefault(key, key.defaultValue());
    }

    public static int schemaVersion() {
        return schemaVersion;
    }

    public static void reset() {
        values = defaults();
        schemaVersion = 0;
    }

    private static Map<ConfigKey, Double> defaults() {
        EnumMap<ConfigKey, Double> defaults = new EnumMap<>(ConfigKey.class);
        for (ConfigKey key : ConfigKey.values()) {
            defaults.put(key, key.defaultValue());
        }
        return Map.copyOf(defaults);
    }
}
