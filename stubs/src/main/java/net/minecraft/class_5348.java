// Stand-in for Minecraft 1.21.1 net.minecraft.text.StringVisitable (intermediary class_5348): only what Teldaza and the launcher call.
package net.minecraft;

public interface class_5348 {
    String getString();
}
