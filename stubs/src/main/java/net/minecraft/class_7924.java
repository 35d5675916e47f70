// Stand-in for Minecraft 1.21.1 net.minecraft.registry.RegistryKeys (intermediary class_7924): only what Teldaza and the launcher call.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1761>> field_44688 =
            class_5321.ofRegistry(class_2960.method_60655("minecraft", "item_group"));
}
