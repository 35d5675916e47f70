// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.events.LocationalSoundPacketEvent.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.packets.LocationalSoundPacket;

public interface LocationalSoundPacketEvent extends SoundPacketEvent<LocationalSoundPacket> {
}
