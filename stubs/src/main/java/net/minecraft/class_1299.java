// Stand-in for Minecraft 1.21.1 net.minecraft.entity.EntityType (intermediary class_1299): only what Teldaza and the launcher call.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = new class_1299<>();

    private class_1299() {
    }
}
