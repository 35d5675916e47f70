// Stand-in for Minecraft 1.21.1 net.minecraft.network.message.SignedMessage (intermediary class_7471): only what Teldaza and the launcher call.
package net.minecraft;

public final class class_7471 {
    private final String content;

    public class_7471(String content) {
        this.content = content;
    }

    public String method_44862() {
        return content;
    }
}
