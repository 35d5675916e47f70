// Stand-in for Minecraft 1.21.1 net.minecraft.registry.RegistryKey (intermediary class_5321): only what Teldaza and the launcher call.
package net.minecraft;

/** A key: the id of the registry it belongs to and the id of the entry. Equal by both ids. */
public final class class_5321<T> {
    private static final class_2960 ROOT = class_2960.method_60655("minecraft", "root");
    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return new class_5321<>(registry.value, value);
    }

    /** The key of a registry itself (e.g. minecraft:dimension), used to build entry keys. */
    public static <T> class_5321<class_2378<T>> ofRegistry(class_2960 registry) {
        return new class_5321<>(ROOT, registry);
    }

    public class_2960 method_29177() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_5321<?> key && key.registry.equals(registry) && key.value.equals(value);
    }

    @Override
    public int hashCode() {
        return 31 * registry.hashCode() + value.hashCode();
    }
}
