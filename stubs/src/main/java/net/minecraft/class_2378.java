// Stand-in for Minecraft 1.21.1 net.minecraft.registry.Registry (intermediary class_2378): only what Teldaza and the launcher call.
package net.minecraft;

/** Entries by id; see class_7923 for the registries themselves. */
public interface class_2378<T> {
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.add(id, entry);
        return entry;
    }

    /** Adds an entry; an id or an entry already present is refused. */
    void add(class_2960 id, T entry);

    /** The entry under id, or null. */
    T get(class_2960 id);

    /** The id of an entry, or null when it is not registered here. */
    class_2960 getId(T entry);

    /** Every id, in registration order. */
    java.util.List<class_2960> ids();
}
