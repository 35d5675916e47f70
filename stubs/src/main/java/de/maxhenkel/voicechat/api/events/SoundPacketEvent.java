// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.events.SoundPacketEvent: one sound packet
// about to go from a sender to one receiver.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.packets.SoundPacket;

public interface SoundPacketEvent<T extends SoundPacket> extends Event {
    T getPacket();

    /** Null when the packet has no player sender (e.g. sent by a plugin). */
    VoicechatConnection getSenderConnection();

    VoicechatConnection getReceiverConnection();

    /** Where the packet comes from; "plugin" for packets a plugin sent. */
    String getSource();

    VoicechatServerApi getVoicechat();
}
