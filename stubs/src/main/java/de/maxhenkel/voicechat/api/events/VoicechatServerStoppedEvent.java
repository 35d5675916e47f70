// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent: fired
// when the voice chat server stops.
package de.maxhenkel.voicechat.api.events;

public interface VoicechatServerStoppedEvent extends Event {
}
