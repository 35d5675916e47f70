// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.packets.StaticSoundPacket: sound with no
// direction.
package de.maxhenkel.voicechat.api.packets;

public interface StaticSoundPacket extends SoundPacket {
    interface Builder {
        Builder opusEncodedData(byte[] data);

        StaticSoundPacket build();
    }
}
