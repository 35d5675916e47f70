// Stand-in for Minecraft 1.21.1 net.minecraft.util.Formatting (intermediary class_124): only what Teldaza and the launcher call.
package net.minecraft;

/** Only the formattings Teldaza uses, in their game order. */
public enum class_124 {
    field_1065,
    field_1080,
    field_1063,
    field_1060,
    field_1075,
    field_1061,
    field_1076,
    field_1054,
    field_1068,
    field_1067,
    field_1073
}
