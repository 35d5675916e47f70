// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.ServerPlayer: the player behind a connection.
package de.maxhenkel.voicechat.api;

import java.util.UUID;

public interface ServerPlayer {
    UUID getUuid();

    /** The game's own player object (a class_3222 on the server). */
    Object getPlayer();
}
