// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.VoicechatConnection: one player's voice chat connection.
package de.maxhenkel.voicechat.api;

public interface VoicechatConnection {
    ServerPlayer getPlayer();
}
