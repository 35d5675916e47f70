// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.VoicechatPlugin: the "voicechat" entrypoint.
// The voice chat host calls initialize, then registerEvents.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.events.EventRegistration;

public interface VoicechatPlugin {
    String getPluginId();

    void initialize(VoicechatApi api);

    void registerEvents(EventRegistration registration);
}
