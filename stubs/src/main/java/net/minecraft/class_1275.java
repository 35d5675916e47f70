// Stand-in for Minecraft 1.21.1 net.minecraft.util.Nameable (intermediary class_1275): only what Teldaza and the launcher call.
package net.minecraft;

public interface class_1275 {
    class_2561 method_5477();
}
