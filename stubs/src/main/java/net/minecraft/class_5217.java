// Stand-in for Minecraft 1.21.1 net.minecraft.world.WorldProperties (intermediary class_5217): only what Teldaza and the launcher call.
package net.minecraft;

public interface class_5217 {
    class_2338 method_56126();

    float method_30656();
}
