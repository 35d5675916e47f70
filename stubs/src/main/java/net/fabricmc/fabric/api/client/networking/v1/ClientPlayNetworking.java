// Stand-in for Fabric API's ClientPlayNetworking: send() hands the payload to the launcher's hook, and
// registerGlobalReceiver keeps handlers by payload id for the launcher to deliver server payloads to.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    /** Set by the launcher: carries a client-to-server payload to the server. */
    public static volatile Consumer<class_8710> sendHook;

    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    public static void send(class_8710 payload) {
        if (!PayloadTypeRegistry.playC2S().isRegistered(payload.method_56479())) {
            throw new IllegalArgumentException("payload not registered for play C2S: " + payload.method_56479());
        }
        Consumer<class_8710> hook = sendHook;
        if (hook == null) throw new IllegalStateException("no connection to send over (ClientPlayNetworking.sendHook not set)");
        hook.accept(payload);
    }

    /** Returns false, keeping the first handler, when one is already registered for the id. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** For the launcher: hands a decoded server payload to the handler for its id; false when there is none. */
    @SuppressWarnings("unchecked")
    public static boolean receive(class_8710 payload, Context context) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        if (handler == null) return false;
        handler.receive(payload, context);
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** What a handler learns about the packet's origin; the launcher implements it. */
    public interface Context {
        class_310 client();
    }
}
