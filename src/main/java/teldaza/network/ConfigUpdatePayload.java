/*
 * Carries one setting change from client to server as a key of at most 64 characters and a double
 * value. The receiver in TeldazaNetworking resolves the key and applies the value.
 */
package teldaza.network;

import teldaza.Teldaza;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ConfigUpdatePayload(String key, double value) implements class_8710 {
    public static final class_8710.class_9154<ConfigUpdatePayload> TYPE = new class_8710.class_9154<>(Teldaza.id("config_update"));
    public static final class_9139<class_9129, ConfigUpdatePayload> CODEC = new class_9139<>() {
        @Override
        public ConfigUpdatePayload decode(class_9129 buf) {
            // The key is read before the value, matching the order encode writes them.
            return new ConfigUpdatePayload(buf.method_10800(64), buf.readDouble());
        }

        @Override
        public void encode(class_9129 buf, ConfigUpdatePayload payload) {
            buf.method_10788(payload.key(), 64);
            buf.method_52940(payload.value());
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
