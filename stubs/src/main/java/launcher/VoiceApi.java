// The voice chat host's side of the plugin API: Opus through concentus (48 kHz mono, 20 ms frames), positions,
// connections, sound packets and their builders. Sending a packet to a connection goes through VoiceHost.send.
package launcher;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.ServerPlayer;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;
import de.maxhenkel.voicechat.api.packets.EntitySoundPacket;
import de.maxhenkel.voicechat.api.packets.LocationalSoundPacket;
import de.maxhenkel.voicechat.api.packets.SoundPacket;
import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;
import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusException;
import net.minecraft.class_3222;

/**
 * Gives plugins Opus decoders and encoders built on concentus at 48 kHz mono, positions, player
 * connections, and sound packets with their builders. Each decoder and encoder adds one to
 * OPEN_CODECS when made and takes it off again on its first close, and after that it refuses to
 * code. A builder starts from the packet it came from and keeps that packet's sender, channel,
 * sequence number and data unless it is given new data. An entity builder keeps a source entity
 * packet's distance or else falls back to DISTANCE, and a locational builder refuses to build
 * without a position. The three send methods pass the packet to VoiceHost.send with a null sender
 * and the source "plugin".
 */
final class VoiceApi implements VoicechatServerApi {
    static final int RATE = 48_000;
    static final int FRAME = 960;
    /** How far an entity sound packet is heard when nothing else is said. */
    static final float DISTANCE = 48.0F;
    /** Opus decoders and encoders made and not yet closed, by the plugins and the host alike. */
    static final AtomicInteger OPEN_CODECS = new AtomicInteger();

    @Override
    public OpusDecoder createDecoder() {
        return new Decoder();
    }

    @Override
    public OpusEncoder createEncoder() {
        return new Encoder();
    }

    @Override
    public Position createPosition(double x, double y, double z) {
        return new Pos(x, y, z);
    }

    @Override
    public void sendEntitySoundPacketTo(VoicechatConnection connection, EntitySoundPacket packet) {
        VoiceHost.send(null, connection, packet, "plugin");
    }

    @Override
    public void sendLocationalSoundPacketTo(VoicechatConnection connection, LocationalSoundPacket packet) {
        VoiceHost.send(null, connection, packet, "plugin");
    }

    @Override
    public void sendStaticSoundPacketTo(VoicechatConnection connection, StaticSoundPacket packet) {
        VoiceHost.send(null, connection, packet, "plugin");
    }

    static final class Decoder implements OpusDecoder {
        private final io.github.jaredmdobson.concentus.OpusDecoder opus;
        private boolean closed;

        Decoder() {
            try {
                opus = new io.github.jaredmdobson.concentus.OpusDecoder(RATE, 1);
            } catch (OpusException e) {
                throw new IllegalStateException(e);
            }
            OPEN_CODECS.incrementAndGet();
        }

        @Override
        public short[] decode(byte[] data) {
            if (closed) throw new IllegalStateException("decoder closed");
            short[] samples = new short[FRAME];
            try {
                return Arrays.copyOf(samples, opus.decode(data, 0, data.length, samples, 0, FRAME, false));
            } catch (OpusException e) {
                throw new IllegalArgumentException("Opus: " + e.getMessage(), e);
            }
        }

        @Override
        public void resetState() {
            opus.resetState();
        }

        @Override
        public void close() {
            if (!closed) OPEN_CODECS.decrementAndGet();
            closed = true;
        }
    }

    static final class Encoder implements OpusEncoder {
        private final io.github.jaredmdobson.concentus.OpusEncoder opus;
        private boolean closed;

        Encoder() {
            try {
                opus = new io.github.jaredmdobson.concentus.OpusEncoder(RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP);
                // Enough bits that a 4 kHz tone comes back at its level.
                opus.setBitrate(64_000);
            } catch (OpusException e) {
                throw new IllegalStateException(e);
            }
            OPEN_CODECS.incrementAndGet();
        }

        @Override
        public byte[] encode(short[] samples) {
            if (closed) throw new IllegalStateException("encoder closed");
            byte[] data = new byte[1276];
            try {
                return Arrays.copyOf(data, opus.encode(samples, 0, samples.length, data, 0, data.length));
            } catch (OpusException e) {
                throw new IllegalArgumentException("Opus: " + e.getMessage(), e);
            }
        }

        @Override
        public void resetState() {
            opus.resetState();
        }

        @Override
        public void close() {
            if (!closed) OPEN_CODECS.decrementAndGet();
            closed = true;
        }
    }

    record Pos(double x, double y, double z) implements Position {
        @Override
        public String toString() {
            return String.format(java.util.Locale.ROOT, "%.1f %.1f %.1f", x, y, z);
        }
    }

    /** A player's voice chat connection. */
    record Connection(Player player) implements VoicechatConnection {
        Connection(class_3222 player) {
            this(new Player(player));
        }

        @Override
        public ServerPlayer getPlayer() {
            return player;
        }
    }

    record Player(class_3222 entity) implements ServerPlayer {
        @Override
        public UUID getUuid() {
            return entity.method_5667();
        }

        @Override
        public Object getPlayer() {
            return entity;
        }
    }

    /** One Opus frame; the builders copy sender, channel and sequence number from it. */
    static class Packet implements SoundPacket {
        final UUID sender;
        final UUID channel;
        final long sequence;
        final byte[] data;

        Packet(UUID sender, UUID channel, long sequence, byte[] data) {
            this.sender = sender;
            this.channel = channel;
            this.sequence = sequence;
            this.data = data;
        }

        @Override
        public UUID getSender() {
            return sender;
        }

        @Override
        public UUID getChannelId() {
            return channel;
        }

        @Override
        public long getSequenceNumber() {
            return sequence;
        }

        @Override
        public byte[] getOpusEncodedData() {
            return data;
        }

        @Override
        public EntitySoundPacket.Builder entitySoundPacketBuilder() {
            return new EntityBuilder(this);
        }

        @Override
        public LocationalSoundPacket.Builder locationalSoundPacketBuilder() {
            return new LocationalBuilder(this);
        }

        @Override
        public StaticSoundPacket.Builder staticSoundPacketBuilder() {
            return new StaticBuilder(this);
        }
    }

    static final class Entity extends Packet implements EntitySoundPacket {
        final float distance;

        Entity(Packet from, byte[] data, float distance) {
            super(from.sender, from.channel, from.sequence, data);
            this.distance = distance;
        }

        @Override
        public float getDistance() {
            return distance;
        }
    }

    static final class Locational extends Packet implements LocationalSoundPacket {
        final Position position;

        Locational(Packet from, byte[] data, Position position) {
            super(from.sender, from.channel, from.sequence, data);
            this.position = position;
        }
    }

    static final class Static extends Packet implements StaticSoundPacket {
        Static(Packet from, byte[] data) {
            super(from.sender, from.channel, from.sequence, data);
        }
    }

    static final class EntityBuilder implements EntitySoundPacket.Builder {
        private final Packet from;
        private byte[] data;

        EntityBuilder(Packet from) {
            this.from = from;
            this.data = from.data;
        }

        @Override
        public EntityBuilder opusEncodedData(byte[] data) {
            this.data = data;
            return this;
        }

        @Override
        public EntitySoundPacket build() {
            return new Entity(from, data, from instanceof Entity entity ? entity.distance : DISTANCE);
        }
    }

    static final class LocationalBuilder implements LocationalSoundPacket.Builder {
        private final Packet from;
        private byte[] data;
        private Position position;

        LocationalBuilder(Packet from) {
            this.from = from;
            this.data = from.data;
            this.position = from instanceof Locational locational ? locational.position : null;
        }

        @Override
        public LocationalBuilder position(Position position) {
            this.position = position;
            return this;
        }

        @Override
        public LocationalBuilder opusEncodedData(byte[] data) {
            this.data = data;
            return this;
        }

        @Override
        public LocationalSoundPacket build() {
            if (position == null) throw new IllegalStateException("locational sound packet without a position");
            return new Locational(from, data, position);
        }
    }

    static final class StaticBuilder implements StaticSoundPacket.Builder {
        private final Packet from;
        private byte[] data;

        StaticBuilder(Packet from) {
            this.from = from;
            this.data = from.data;
        }

        @Override
        public StaticBuilder opusEncodedData(byte[] data) {
            this.data = data;
            return this;
        }

        @Override
        public StaticSoundPacket build() {
            return new Static(from, data);
        }
    }
}
