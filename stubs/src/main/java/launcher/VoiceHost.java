// The launcher's Simple Voice Chat host: loads the plugins found under the voicechat entrypoint, keeps their event
// listeners, tells them when a player leaves, and plays one player's voice (a tone, Opus-encoded) to another
// through the sound packet events.
package launcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.zip.CRC32;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.EntitySoundPacketEvent;
import de.maxhenkel.voicechat.api.events.Event;
import de.maxhenkel.voicechat.api.events.LocationalSoundPacketEvent;
import de.maxhenkel.voicechat.api.events.PlayerDisconnectedEvent;
import de.maxhenkel.voicechat.api.events.SoundPacketEvent;
import de.maxhenkel.voicechat.api.events.StaticSoundPacketEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;
import de.maxhenkel.voicechat.api.packets.SoundPacket;
import net.minecraft.class_3222;

/**
 * Loads the voice chat plugins, keeps their listeners by event class, and passes sound packets to
 * those listeners. send fires the event that matches the packet's kind; if no listener cancels it,
 * hear decodes the packet and prints its kind, source, position, a CRC32 of the Opus bytes and the
 * audio's level below and above 2 kHz. hear keeps one decoder for each listener, channel and
 * source. The voice action encodes a 300 Hz plus 4 kHz tone one frame at a time from one player to
 * another, and can send a frame twice or swap in bytes no decoder takes. When a player leaves, its
 * decoders are closed before the disconnect event fires.
 */
public final class VoiceHost {
    static final VoiceApi API = new VoiceApi();
    /** Not an Opus packet: a code 3 packet that says it holds no frame. */
    private static final byte[] UNDECODABLE = {(byte) 0xFF, 0};
    private static final Map<Class<?>, List<Consumer<Object>>> LISTENERS = new HashMap<>();
    /** The listeners' decoders, one per stream heard: listener, channel, and the speaker's or a plugin's encoder. */
    private static final Map<List<Object>, OpusDecoder> EARS = new HashMap<>();

    private VoiceHost() { }

    /** Hands each plugin the API, lets it register its events, and registers the voice console actions. */
    public static void install(List<Object> plugins) {
        for (Object entrypoint : plugins) {
            VoicechatPlugin plugin = (VoicechatPlugin) entrypoint;
            plugin.initialize(API);
            plugin.registerEvents(VoiceHost::register);
            Host.println("[voice] plugin " + plugin.getPluginId());
        }
        Host.action("voice", VoiceHost::speak);
    }

    /** The server is stopping. */
    public static void serverStopped() {
        fire(VoicechatServerStoppedEvent.class, new Stopped());
        Host.println("[voice] server stopped");
    }

    /** A player left: its ears are closed, the plugins hear of it, and the codecs still open are counted. */
    public static void playerLeft(class_3222 player) {
        UUID id = player.method_5667();
        EARS.entrySet().removeIf(ear -> {
            if (!ear.getKey().get(0).equals(id)) return false;
            ear.getValue().close();
            return true;
        });
        fire(PlayerDisconnectedEvent.class, new Disconnected(id));
        Host.println("[voice] " + player.method_7334().getName() + " disconnected, Opus codecs open: " + VoiceApi.OPEN_CODECS.get());
    }

    private static <T extends Event> void register(Class<T> type, Consumer<T> listener) {
        LISTENERS.computeIfAbsent(type, key -> new ArrayList<>()).add(event -> listener.accept(type.cast(event)));
    }

    private static <T extends Event> T fire(Class<T> type, T event) {
        for (Consumer<Object> listener : LISTENERS.getOrDefault(type, List.of())) listener.accept(event);
        return event;
    }

    /** One packet towards one listener: its event's listeners run first, then the listener gets it unless cancelled. */
    static void send(VoicechatConnection sender, VoicechatConnection receiver, SoundPacket packet, String source) {
        Event event;
        if (packet instanceof VoiceApi.Entity entity) {
            event = fire(EntitySoundPacketEvent.class, new EntityEvent(entity, sender, receiver, source));
        } else if (packet instanceof VoiceApi.Locational locational) {
            event = fire(LocationalSoundPacketEvent.class, new LocationalEvent(locational, sender, receiver, source));
        } else {
            event = fire(StaticSoundPacketEvent.class, new StaticEvent((VoiceApi.Static) packet, sender, receiver, source));
        }
        if (!event.isCancelled()) hear(receiver, packet, source);
    }

    /** Prints what the listener gets: kind, source, position, and the decoded audio's level below and above 2 kHz. */
    private static void hear(VoicechatConnection receiver, SoundPacket packet, String source) {
        class_3222 listener = (class_3222) receiver.getPlayer().getPlayer();
        String kind = packet instanceof VoiceApi.Entity ? "entity" : packet instanceof VoiceApi.Locational ? "locational" : "static";
        String at = packet instanceof VoiceApi.Locational locational ? " at " + locational.position : "";
        CRC32 crc = new CRC32();
        crc.update(packet.getOpusEncodedData());
        OpusDecoder ear = EARS.computeIfAbsent(List.of(listener.method_5667(), packet.getChannelId(), source), key -> API.createDecoder());
        String audio;
        try {
            audio = levels(ear.decode(packet.getOpusEncodedData()));
        } catch (RuntimeException e) {
            audio = "not decodable";
        }
        Host.println("[voice -> " + listener.method_7334().getName() + "] #" + packet.getSequenceNumber() + " " + kind
            + " from " + source + at + ", opus " + Long.toHexString(crc.getValue()) + ": " + audio);
    }

    /** RMS below 2 kHz from the DFT bins of 48 kHz samples (50 Hz apart for 20 ms), and the rest of the RMS above. */
    static String levels(short[] samples) {
        int n = samples.length;
        double total = 0.0;
        for (short sample : samples) total += (double) sample * sample;
        double low = 0.0;
        for (int k = 0; k * VoiceApi.RATE < 2_000 * n; k++) {
            double re = 0.0;
            double im = 0.0;
            for (int i = 0; i < n; i++) {
                double phase = 2.0 * Math.PI * k * i / n;
                re += samples[i] * Math.cos(phase);
                im -= samples[i] * Math.sin(phase);
            }
            low += (k == 0 ? 1.0 : 2.0) * (re * re + im * im) / n;
        }
        return "low " + Math.round(Math.sqrt(low / n)) + " high " + Math.round(Math.sqrt(Math.max(0.0, total - low) / n));
    }

    /** Frame K is sent twice with "repeat K", and replaced by bytes no Opus decoder takes with "bad K". */
    private static void speak(String[] args) {
        if (args.length < 2) throw new Host.Refusal("usage: voice <speaker> <listener> [entity|locational|static] [frames] [repeat <k>] [bad <k>]");
        class_3222 speaker = player(args[0]);
        class_3222 listener = player(args[1]);
        String kind = "entity";
        int frames = 5;
        int repeat = 0;
        int bad = 0;
        for (int i = 2; i < args.length; i++) {
            switch (args[i]) {
                case "entity", "locational", "static" -> kind = args[i];
                case "repeat" -> repeat = Integer.parseInt(args[++i]);
                case "bad" -> bad = Integer.parseInt(args[++i]);
                default -> frames = Integer.parseInt(args[i]);
            }
        }
        // Each action is one utterance: a new stream (encoder, channel, sequence numbers from 1).
        Speaker voice = new Speaker();
        VoicechatConnection from = new VoiceApi.Connection(speaker);
        VoicechatConnection to = new VoiceApi.Connection(listener);
        for (int frame = 1; frame <= frames; frame++) {
            VoiceApi.Packet tone = new VoiceApi.Packet(speaker.method_5667(), voice.channel, ++voice.sequence,
                frame == bad ? UNDECODABLE : voice.encode());
            SoundPacket packet = switch (kind) {
                case "entity" -> tone.entitySoundPacketBuilder().build();
                case "locational" -> tone.locationalSoundPacketBuilder().position(API.createPosition(
                    speaker.method_33571().field_1352, speaker.method_33571().field_1351, speaker.method_33571().field_1350)).build();
                default -> tone.staticSoundPacketBuilder().build();
            };
            send(from, to, packet, "player");
            // The same packet again, same sequence number, as a network might repeat it.
            if (frame == repeat) send(from, to, packet, "player");
        }
        voice.encoder.close();
    }

    private static class_3222 player(String name) {
        for (class_3222 player : ServerHost.server().method_3760().method_14571()) {
            if (player.method_7334().getName().equalsIgnoreCase(name)) return player;
        }
        throw new Host.Refusal("no player " + name);
    }


    /** One utterance: a 300 Hz plus 4 kHz tone, its encoder, channel and sequence numbers. */
    private static final class Speaker {
        final OpusEncoder encoder = API.createEncoder();
        final UUID channel = UUID.randomUUID();
        long sequence;
        long sample;

        byte[] encode() {
            short[] samples = new short[VoiceApi.FRAME];
            for (int i = 0; i < samples.length; i++, sample++) {
                double t = (double) sample / VoiceApi.RATE;
                samples[i] = (short) Math.round(8_000 * Math.sin(2 * Math.PI * 300 * t) + 8_000 * Math.sin(2 * Math.PI * 4_000 * t));
            }
            return encoder.encode(samples);
        }
    }

    private static class Cancellable implements Event {
        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    private static final class Stopped extends Cancellable implements VoicechatServerStoppedEvent { }

    private static final class Disconnected extends Cancellable implements PlayerDisconnectedEvent {
        private final UUID player;

        Disconnected(UUID player) {
            this.player = player;
        }

        @Override
        public UUID getPlayerUuid() {
            return player;
        }
    }

    private static class PacketEvent<T extends SoundPacket> extends Cancellable implements SoundPacketEvent<T> {
        private final T packet;
        private final VoicechatConnection sender;
        private final VoicechatConnection receiver;
        private final String source;

        PacketEvent(T packet, VoicechatConnection sender, VoicechatConnection receiver, String source) {
            this.packet = packet;
            this.sender = sender;
            this.receiver = receiver;
            this.source = source;
        }

        @Override
        public T getPacket() {
            return packet;
        }

        @Override
        public VoicechatConnection getSenderConnection() {
            return sender;
        }

        @Override
        public VoicechatConnection getReceiverConnection() {
            return receiver;
        }

        @Override
        public String getSource() {
            return source;
        }

        @Override
        public VoicechatServerApi getVoicechat() {
            return API;
        }
    }

    private static final class EntityEvent extends PacketEvent<de.maxhenkel.voicechat.api.packets.EntitySoundPacket> implements EntitySoundPacketEvent {
        EntityEvent(VoiceApi.Entity packet, VoicechatConnection sender, VoicechatConnection receiver, String source) {
            super(packet, sender, receiver, source);
        }
    }

    private static final class LocationalEvent extends PacketEvent<de.maxhenkel.voicechat.api.packets.LocationalSoundPacket> implements LocationalSoundPacketEvent {
        LocationalEvent(VoiceApi.Locational packet, VoicechatConnection sender, VoicechatConnection receiver, String source) {
            super(packet, sender, receiver, source);
        }
    }

    private static final class StaticEvent extends PacketEvent<de.maxhenkel.voicechat.api.packets.StaticSoundPacket> implements StaticSoundPacketEvent {
        StaticEvent(VoiceApi.Static packet, VoicechatConnection sender, VoicechatConnection receiver, String source) {
            super(packet, sender, receiver, source);
        }
    }
}
