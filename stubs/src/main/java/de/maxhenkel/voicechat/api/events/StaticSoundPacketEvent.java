// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.events.StaticSoundPacketEvent.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;

public interface StaticSoundPacketEvent extends SoundPacketEvent<StaticSoundPacket> {
}
