// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.events.EntitySoundPacketEvent.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.packets.EntitySoundPacket;

public interface EntitySoundPacketEvent extends SoundPacketEvent<EntitySoundPacket> {
}
