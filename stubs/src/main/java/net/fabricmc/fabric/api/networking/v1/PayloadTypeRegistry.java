// Stand-in for Fabric API's PayloadTypeRegistry: one registry per direction, holding payload id -> codec.
// encode/decode are for the launcher, which moves payloads through the stand-in buffer with these codecs.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B extends class_2540> {
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>("play S2C");
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>("play C2S");

    private final String name;
    private final Map<class_8710.class_9154<?>, class_9139<? super B, ? extends class_8710>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry(String name) {
        this.name = name;
    }

    /** Server to client payloads. */
    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    /** Client to server payloads. */
    public static PayloadTypeRegistry<class_9129> playC2S() {
        return PLAY_C2S;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) {
            throw new IllegalArgumentException(name + " payload already registered: " + id);
        }
    }

    public boolean isRegistered(class_8710.class_9154<?> id) {
        return codecs.containsKey(id);
    }

    /** Writes the payload's body with the codec registered for its id. */
    @SuppressWarnings("unchecked")
    public void encode(B buf, class_8710 payload) {
        ((class_9139<? super B, class_8710>) codec(payload.method_56479())).encode(buf, payload);
    }

    /** Reads a payload body with the codec registered for id. */
    public class_8710 decode(class_8710.class_9154<?> id, B buf) {
        return codec(id).decode(buf);
    }

    private class_9139<? super B, ? extends class_8710> codec(class_8710.class_9154<?> id) {
        class_9139<? super B, ? extends class_8710> codec = codecs.get(id);
        if (codec == null) throw new IllegalArgumentException(name + " payload not registered: " + id);
        return codec;
    }
}
