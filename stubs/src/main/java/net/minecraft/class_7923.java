// Stand-in for Minecraft 1.21.1 net.minecraft.registry.Registries (intermediary class_7923): only what Teldaza and the launcher call.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Item and item group registries map ids to entries both ways; unlike Minecraft's registries,
 * these never freeze, so adding stays allowed later.
 */
public final class class_7923 {
    public static final class_2378<class_1792> field_41178 = create("item");
    public static final class_2378<class_1761> field_44687 = create("item_group");

    private static <T> class_2378<T> create(String name) {
        return new class_2378<T>() {
            private final Map<class_2960, T> entries = new LinkedHashMap<>();
            private final Map<T, class_2960> ids = new IdentityHashMap<>();

            @Override
            public synchronized void add(class_2960 id, T entry) {
                if (entries.containsKey(id) || ids.containsKey(entry)) {
                    throw new IllegalStateException("Already registered in " + name + ": " + id);
                }
                entries.put(id, entry);
                ids.put(entry, id);
            }

            @Override
            public synchronized T get(class_2960 id) {
                return entries.get(id);
            }

            @Override
            public synchronized class_2960 getId(T entry) {
                return ids.get(entry);
            }

            @Override
            public synchronized java.util.List<class_2960> ids() {
                return java.util.List.copyOf(entries.keySet());
            }
        };
    }
}
