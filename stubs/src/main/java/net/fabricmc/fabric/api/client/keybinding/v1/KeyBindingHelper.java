// Stand-in for Fabric API's KeyBindingHelper: registers each of the mod's key bindings once.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> BINDINGS = new CopyOnWriteArrayList<>();

    public static class_304 registerKeyBinding(class_304 binding) {
        if (BINDINGS.contains(binding)) throw new IllegalArgumentException("key binding already registered");
        BINDINGS.add(binding);
        return binding;
    }
}
