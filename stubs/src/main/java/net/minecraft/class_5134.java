// Stand-in for Minecraft 1.21.1 net.minecraft.entity.attribute.EntityAttributes (intermediary class_5134): only what Teldaza and the launcher call.
package net.minecraft;

public final class class_5134 {
    public static final class_6880<class_1320> field_23719 = entry(new class_1320("generic.movement_speed", 0.7));
    public static final class_6880<class_1320> field_23728 = entry(new class_1320("generic.jump_strength", 0.42));

    private static class_6880<class_1320> entry(class_1320 attribute) {
        return () -> attribute;
    }
}
