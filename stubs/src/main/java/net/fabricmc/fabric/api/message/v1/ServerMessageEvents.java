// Stand-in for Fabric API's ServerMessageEvents: only ALLOW_CHAT_MESSAGE; the launcher asks it before
// broadcasting a player's chat line and drops the line when it returns false.
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2556;
import net.minecraft.class_3222;
import net.minecraft.class_7471;

public final class ServerMessageEvents {
    public static final Event<AllowChatMessage> ALLOW_CHAT_MESSAGE = new Event<>(listeners -> (message, sender, params) -> {
        for (AllowChatMessage listener : listeners) {
            if (!listener.allowChatMessage(message, sender, params)) return false;
        }
        return true;
    });

    @FunctionalInterface
    public interface AllowChatMessage {
        boolean allowChatMessage(class_7471 message, class_3222 sender, class_2556.class_7602 params);
    }
}
