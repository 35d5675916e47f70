// Stand-in for Minecraft 1.21.1 net.minecraft.util.UseAction (intermediary class_1839): only what Teldaza and the launcher call.
package net.minecraft;

public enum class_1839 {
    field_8953
}
