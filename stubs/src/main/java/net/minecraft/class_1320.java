// Stand-in for Minecraft 1.21.1 net.minecraft.entity.attribute.EntityAttribute (intermediary class_1320): only what Teldaza and the launcher call.
package net.minecraft;

public class class_1320 {
    final String name;
    final double defaultValue;

    class_1320(String name, double defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
