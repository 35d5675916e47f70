// Stand-in for Minecraft 1.21.1 net.minecraft.entity.boss.dragon.EnderDragonFight (intermediary class_2881): only what Teldaza and the launcher call.
package net.minecraft;

public class class_2881 {
    boolean previouslyKilled;

    class_2881() {
    }

    public boolean method_12536() {
        return previouslyKilled;
    }
}
