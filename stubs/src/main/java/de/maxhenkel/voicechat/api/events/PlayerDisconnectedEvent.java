// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.events.PlayerDisconnectedEvent: fired
// when a player leaves the voice chat server.
package de.maxhenkel.voicechat.api.events;

import java.util.UUID;

public interface PlayerDisconnectedEvent extends Event {
    UUID getPlayerUuid();
}
