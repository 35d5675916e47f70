// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.packets.EntitySoundPacket: sound heard from
// an entity (the speaking player), within a distance.
package de.maxhenkel.voicechat.api.packets;

public interface EntitySoundPacket extends SoundPacket {
    float getDistance();

    interface Builder {
        Builder opusEncodedData(byte[] data);

        EntitySoundPacket build();
    }
}
