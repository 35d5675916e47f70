// Stand-in for Minecraft 1.21.1 net.minecraft.world.WorldAccess (intermediary class_1936): only what Teldaza and the launcher call.
package net.minecraft;

public interface class_1936 {
    class_5217 method_8401();

    void method_8406(class_2394 particle, double x, double y, double z, double velocityX, double velocityY, double velocityZ);
}
