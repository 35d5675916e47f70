// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.packets.SoundPacket: one Opus frame from a
// sender, with builders for a replacement packet of any kind that copies this one's sender, channel and sequence.
package de.maxhenkel.voicechat.api.packets;

import java.util.UUID;

public interface SoundPacket {
    UUID getSender();

    UUID getChannelId();

    long getSequenceNumber();

    byte[] getOpusEncodedData();

    EntitySoundPacket.Builder entitySoundPacketBuilder();

    LocationalSoundPacket.Builder locationalSoundPacketBuilder();

    StaticSoundPacket.Builder staticSoundPacketBuilder();
}
