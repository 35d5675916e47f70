// Stand-in for Minecraft 1.21.1 net.minecraft.item.ItemConvertible (intermediary class_1935): only what Teldaza and the launcher call.
package net.minecraft;

public interface class_1935 {
    class_1792 asItem();
}
