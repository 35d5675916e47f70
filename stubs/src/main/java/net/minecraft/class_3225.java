// Stand-in for Minecraft 1.21.1 net.minecraft.server.network.ServerPlayerInteractionManager (intermediary class_3225): only what Teldaza and the launcher call.
package net.minecraft;

public class class_3225 {
    class_1934 gameMode = class_1934.field_9215;

    class_3225() {
    }

    public class_1934 method_14257() {
        return gameMode;
    }
}
