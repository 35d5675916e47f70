// Stand-in for Minecraft 1.21.1 net.minecraft.command.CommandRegistryAccess (intermediary class_7157): only what Teldaza and the launcher call.
package net.minecraft;

public interface class_7157 {
}
