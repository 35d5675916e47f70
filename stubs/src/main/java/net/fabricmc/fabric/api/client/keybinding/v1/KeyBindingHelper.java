// Stand-in for Fabric API's KeyBindingHelper: keeps the mod's key bindings in a list the launcher reads.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> BINDINGS = new CopyOnWriteArrayList<>();

    private KeyBindingHelper() { }

    public static class_304 registerKeyBinding(class_304 binding) {
        if (BINDINGS.contains(binding)) throw new IllegalArgumentException("key binding already registered");
        BINDINGS.add(binding);
        return binding;
    }

    /** For the launcher: the bindings registered so far, in order. */
    public static List<class_304> registeredKeyBindings() {
        return Collections.unmodifiableList(BINDINGS);
    }
}
