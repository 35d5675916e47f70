// Stand-in for Simple Voice Chat plugin API de.maxhenkel.voicechat.api.events.Event: base of all voice chat events.
// The host checks isCancelled after the listeners ran and then drops what the event was about.
package de.maxhenkel.voicechat.api.events;

public interface Event {
    void cancel();

    boolean isCancelled();
}
