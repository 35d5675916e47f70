// Stand-in for Minecraft 1.21.1 net.minecraft.sound.SoundCategory (intermediary class_3419): only what Teldaza and the launcher call.
package net.minecraft;

public enum class_3419 {
    field_15250("master"),
    field_15256("ambient");

    private final String name;

    class_3419(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
