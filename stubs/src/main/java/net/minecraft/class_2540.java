// Stand-in for Minecraft 1.21.1 net.minecraft.network.PacketByteBuf (intermediary class_2540): only what Teldaza and the launcher call.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Wraps a netty buffer (the game's class extends ByteBuf; this one only delegates what is used). */
public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) {
        this.buf = buf;
    }

    public int readableBytes() {
        return buf.readableBytes();
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public float readFloat() {
        return buf.readFloat();
    }

    public double readDouble() {
        return buf.readDouble();
    }

    public class_2540 method_52964(boolean value) {
        buf.writeBoolean(value);
        return this;
    }

    public class_2540 method_52941(float value) {
        buf.writeFloat(value);
        return this;
    }

    public class_2540 method_52940(double value) {
        buf.writeDouble(value);
        return this;
    }

    /** 7 bits a byte, low bits first; the high bit says another byte follows. */
    public class_2540 method_10791(long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
        return this;
    }

    public long method_10792() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new IllegalStateException("VarLong too big");
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** Length in UTF-8 bytes as a VarInt, then the bytes; longer than maxLength characters is refused. */
    public class_2540 method_10788(String value, int maxLength) {
        // Too long a string throws IllegalArgumentException in this stub, where the game throws
        // netty's EncoderException, so code catching that type misses it here.
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = method_10816();
        // Bad lengths throw IllegalStateException in this stub, where the game throws netty's
        // DecoderException.
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is invalid: " + length + " (max " + maxLength * 3 + ")");
        }
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalStateException("The received string is longer than allowed: " + value.length() + " > " + maxLength);
        }
        return value;
    }

    public class_2540 method_10797(UUID id) {
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() {
        return new UUID(buf.readLong(), buf.readLong());
    }

    /** The ordinal as a VarInt. */
    public class_2540 method_10817(Enum<?> value) {
        return method_10804(value.ordinal());
    }

    public <T extends Enum<T>> T method_10818(Class<T> type) {
        return type.getEnumConstants()[method_10816()];
    }
}
