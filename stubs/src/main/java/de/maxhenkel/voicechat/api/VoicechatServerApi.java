// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.VoicechatServerApi: the server side API handed to server events.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.packets.EntitySoundPacket;
import de.maxhenkel.voicechat.api.packets.LocationalSoundPacket;
import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;

public interface VoicechatServerApi extends VoicechatApi {
    void sendEntitySoundPacketTo(VoicechatConnection connection, EntitySoundPacket packet);

    void sendLocationalSoundPacketTo(VoicechatConnection connection, LocationalSoundPacket packet);

    void sendStaticSoundPacketTo(VoicechatConnection connection, StaticSoundPacket packet);
}
