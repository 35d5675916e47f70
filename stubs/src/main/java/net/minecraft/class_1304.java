// Stand-in for Minecraft 1.21.1 net.minecraft.entity.EquipmentSlot (intermediary class_1304): only what Teldaza and the launcher call.
package net.minecraft;

/** Only the head slot; hands are kept apart, by class_1268. */
public enum class_1304 {
    field_6169
}
