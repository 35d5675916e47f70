// Stand-in for Minecraft 1.21.1 net.minecraft.network.message.MessageType (intermediary class_2556): only what Teldaza and the launcher call.
package net.minecraft;

public final class class_2556 {
    /** How a chat message is shown; nothing of it is modelled. */
    public static final class class_7602 {
    }
}
