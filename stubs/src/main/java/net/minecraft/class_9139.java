// Stand-in for Minecraft 1.21.1 net.minecraft.network.codec.PacketCodec (intermediary class_9139): only what Teldaza and the launcher call.
package net.minecraft;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);
}
