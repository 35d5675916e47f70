// Stand-in for Minecraft 1.21.1 net.minecraft.util.Formatting (intermediary class_124): only what Teldaza and the launcher call.
package net.minecraft;

/** Only the formattings Teldaza uses, in their game order. */
public enum class_124 {
    field_1065("gold"),
    field_1080("gray"),
    field_1063("dark_gray"),
    field_1060("green"),
    field_1075("aqua"),
    field_1061("red"),
    field_1076("light_purple"),
    field_1054("yellow"),
    field_1068("white"),
    field_1067("bold"),
    field_1073("underline");

    private final String name;

    class_124(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
