// Stand-in for Minecraft 1.21.1 net.minecraft.client.option.SimpleOption (intermediary class_7172): only what
// Teldaza and the launcher call. Holds one option's value.
package net.minecraft;

public final class class_7172<T> {
    private T value;

    class_7172(T value) {
        this.value = value;
    }

    public T method_41753() {
        return value;
    }

    public void method_41748(T value) {
        this.value = value;
    }
}
