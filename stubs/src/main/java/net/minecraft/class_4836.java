// Stand-in for Minecraft 1.21.1 net.minecraft.entity.mob.PiglinEntity (intermediary class_4836): only what Teldaza and the launcher call.
package net.minecraft;

public class class_4836 extends class_1309 {
    public class_4836(class_1937 world) {
        super(world);
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43471("entity.minecraft.piglin");
    }
}
