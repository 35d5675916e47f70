// Stand-in for Minecraft 1.21.1 net.minecraft.entity.damage.DamageSources (intermediary class_8109): only what Teldaza and the launcher call.
package net.minecraft;

public class class_8109 {
    private final class_1282 genericKill = new class_1282();

    class_8109() {
    }

    public class_1282 method_51847() {
        return genericKill;
    }
}
