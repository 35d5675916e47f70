// Stand-in for Minecraft 1.21.1 net.minecraft.item.Items (intermediary class_1802): only what Teldaza and the launcher call.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8634 = class_2378.method_10230(class_7923.field_41178,
            class_2960.method_60655("minecraft", "ender_pearl"), new class_1792(new class_1792.class_1793().method_7889(16)));
}
