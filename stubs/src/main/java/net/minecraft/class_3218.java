// Stand-in for Minecraft 1.21.1 net.minecraft.server.world.ServerWorld (intermediary class_3218): only what Teldaza and the launcher call.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    final MinecraftServer server;
    private final class_2881 dragonFight;

    /** The End gets a dragon fight. */
    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key, false);
        this.server = server;
        this.dragonFight = key.equals(field_25181) ? new class_2881() : null;
    }

    public class_2881 method_29198() {
        return dragonFight;
    }

    public void method_29199(long timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    /** One game tick: the day advances. */
    public void tick() {
        timeOfDay++;
    }
}
