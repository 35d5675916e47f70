// Stand-in for Minecraft 1.21.1 net.minecraft.network.RegistryByteBuf (intermediary class_9129): only what Teldaza and the launcher call.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_9129 extends class_2540 {
    public class_9129(ByteBuf buf) {
        super(buf);
    }
}
