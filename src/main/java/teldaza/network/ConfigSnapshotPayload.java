/*
 * Sends a schema version and a map of named numeric settings, which TeldazaNetworking builds from
 * TeldazaConfig's snapshot. The codec writes the version, then the entry count, then each key (at
 * most 64 characters) followed by its double, in map iteration order.
 */
package teldaza.network;

import teldaza.Teldaza;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ConfigSnapshotPayload(int schemaVersion, Map<String, Double> values) implements class_8710 {
    public static final class_8710.class_9154<ConfigSnapshotPayload> TYPE = new class_8710.class_9154<>(Teldaza.id("config_snapshot"));
    public static final class_9139<class_9129, ConfigSnapshotPayload> CODEC = new class_9139<>() {
        @Override
        public ConfigSnapshotPayload decode(class_9129 buf) {
            int schema = buf.method_10816();
            // Bound the received entry count before reading entries.
            int size = Math.min(128, Math.max(0, buf.method_10816()));
            Map<String, Double> values = new LinkedHashMap<>();
            for (int index = 0; index < size; index++) {
                // If a key repeats, the value read last is the one kept.
                values.put(buf.method_10800(64), buf.readDouble());
            }
            return new ConfigSnapshotPayload(schema, values);
        }

        @Override
        public void encode(class_9129 buf, ConfigSnapshotPayload payload) {
            buf.method_10804(payload.schemaVersion());
            buf.method_10804(payload.values().size());
            payload.values().forEach((key, value) -> {
                buf.method_10788(key, 64);
                buf.method_52940(value);
            });
        }
    };

    public ConfigSnapshotPayload {
        // Map.copyOf returns an unmodifiable map and rejects null keys or values. Its iteration
        // order is unspecified, so the LinkedHashMap's insertion order is not kept.
        values = Map.copyOf(values);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
