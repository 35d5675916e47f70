// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.packets.LocationalSoundPacket: sound heard
// from a fixed point.
package de.maxhenkel.voicechat.api.packets;

import de.maxhenkel.voicechat.api.Position;

public interface LocationalSoundPacket extends SoundPacket {
    interface Builder {
        Builder position(Position position);

        Builder opusEncodedData(byte[] data);

        LocationalSoundPacket build();
    }
}
