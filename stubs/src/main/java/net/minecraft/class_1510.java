// Stand-in for Minecraft 1.21.1 net.minecraft.entity.boss.dragon.EnderDragonEntity (intermediary class_1510): only what Teldaza and the launcher call.
package net.minecraft;

public class class_1510 extends class_1309 {
    public class_1510(class_1937 world) {
        super(world);
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43471("entity.minecraft.ender_dragon");
    }

    /** The End's dragon fight records the kill before the death is reported. */
    @Override
    void onDeath(class_1282 source) {
        if (world instanceof class_3218 serverWorld && serverWorld.method_29198() != null) {
            serverWorld.method_29198().previouslyKilled = true;
        }
        super.onDeath(source);
    }
}
