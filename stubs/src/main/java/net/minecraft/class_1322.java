// Stand-in for Minecraft 1.21.1 net.minecraft.entity.attribute.EntityAttributeModifier (intermediary class_1322): only what Teldaza and the launcher call.
package net.minecraft;

public record class_1322(class_2960 id, double value, class_1322.class_1323 operation) {
    /** Only the operation Teldaza uses: multiplies the total by (1 + value). */
    public enum class_1323 {
        field_6331
    }
}
