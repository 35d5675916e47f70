// Stand-in for Minecraft 1.21.1 net.minecraft.registry.entry.RegistryEntry (intermediary class_6880): only what Teldaza and the launcher call.
package net.minecraft;

public interface class_6880<T> {
    T value();
}
