// Stand-in for Minecraft 1.21.1 net.minecraft.component.ComponentHolder (intermediary class_9322): only what Teldaza and the launcher call.
package net.minecraft;

public interface class_9322 {
    /** The component's value, or null when absent. */
    <T> T method_57824(class_9331<? extends T> type);

    default <T> T method_57825(class_9331<? extends T> type, T fallback) {
        T value = method_57824(type);
        return value != null ? value : fallback;
    }
}
