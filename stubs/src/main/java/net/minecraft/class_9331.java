// Stand-in for Minecraft 1.21.1 net.minecraft.component.ComponentType (intermediary class_9331): only what Teldaza and the launcher call.
package net.minecraft;

/** Identity of a data component type; instances live in class_9334. */
public interface class_9331<T> {
}
