// Stand-in for Minecraft 1.21.1 net.minecraft.server.command.ServerCommandSource (intermediary class_2168): only what Teldaza and the launcher call.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.function.Supplier;

/**
 * Who runs a command: the output that gets its feedback and errors, the server, the entity
 * (null for the console) and the operator level.
 */
public class class_2168 {
    private final class_2165 output;
    private final MinecraftServer server;
    private final class_1297 entity;
    private final int permissionLevel;

    public class_2168(class_2165 output, MinecraftServer server, class_1297 entity, int permissionLevel) {
        this.output = output;
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_1297 method_9228() {
        return entity;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    /** To the output; with broadcastToOps, also to the other operators as "[name: message]" in gray. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        class_2561 message = feedback.get();
        output.method_43496(message);
        if (!broadcastToOps || server == null) return;
        class_2561 name = entity != null ? entity.method_5477() : class_2561.method_43470("Server");
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player != output && player.method_5687(2)) {
                player.method_43496(class_2561.method_43469("chat.type.admin", name, message).method_27692(class_124.field_1080));
            }
        }
    }

    /** To the output, in red. */
    public void method_9213(class_2561 message) {
        output.method_43496(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061));
    }
}
