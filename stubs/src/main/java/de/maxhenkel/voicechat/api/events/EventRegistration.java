// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.events.EventRegistration: handed to
// VoicechatPlugin.registerEvents; the host keeps the listeners by event type.
package de.maxhenkel.voicechat.api.events;

import java.util.function.Consumer;

public interface EventRegistration {
    <T extends Event> void registerEvent(Class<T> eventClass, Consumer<T> onEvent);
}
