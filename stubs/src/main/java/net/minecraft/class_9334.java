// Stand-in for Minecraft 1.21.1 net.minecraft.component.DataComponentTypes (intermediary class_9334): only what Teldaza and the launcher call.
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_9279> field_49628 = type("minecraft:custom_data");
    public static final class_9331<class_2561> field_49631 = type("minecraft:custom_name");

    private static <T> class_9331<T> type(String name) {
        return new class_9331<T>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
