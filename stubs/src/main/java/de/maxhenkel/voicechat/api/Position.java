// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.Position: a point in the world, made by
// VoicechatApi.createPosition. Teldaza only passes it on, so it has no members; the host's class holds x, y, z.
package de.maxhenkel.voicechat.api;

public interface Position {
}
