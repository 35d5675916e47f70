// Stand-in for Minecraft 1.21.1 net.minecraft.util.Hand (intermediary class_1268): only what Teldaza and the launcher call.
package net.minecraft;

public enum class_1268 {
    field_5808("main_hand"),
    field_5810("off_hand");

    private final String name;

    class_1268(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
