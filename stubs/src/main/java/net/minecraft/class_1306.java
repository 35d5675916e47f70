// Stand-in for Minecraft 1.21.1 net.minecraft.util.Arm (intermediary class_1306): only what Teldaza and the launcher call.
package net.minecraft;

public enum class_1306 {
    field_6183
}
