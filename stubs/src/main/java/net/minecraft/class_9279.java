// Stand-in for Minecraft 1.21.1 net.minecraft.component.type.NbtComponent (intermediary class_9279): only what Teldaza and the launcher call.
package net.minecraft;

import java.util.function.Consumer;

/** Immutable: holds its own compound and hands out copies. */
public final class class_9279 {
    public static final class_9279 field_49302 = new class_9279(new class_2487());
    private final class_2487 nbt;

    private class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    /** Edits a copy of the stack's data and stores it back; an emptied compound removes the component. */
    public static void method_57452(class_9331<class_9279> type, class_1799 stack, Consumer<class_2487> updater) {
        class_2487 nbt = stack.method_57825(type, field_49302).method_57461();
        updater.accept(nbt);
        if (nbt.isEmpty()) {
            stack.method_57381(type);
        } else {
            stack.method_57379(type, new class_9279(nbt));
        }
    }

    public class_2487 method_57461() {
        return nbt.copy();
    }

    @Override
    public String toString() {
        return nbt.toString();
    }
}
