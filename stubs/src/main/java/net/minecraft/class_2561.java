// Stand-in for Minecraft 1.21.1 net.minecraft.text.Text (intermediary class_2561): only what Teldaza and the launcher call.
package net.minecraft;

import com.mojang.brigadier.Message;

import java.util.function.Function;

/** A tree of literal and translatable parts; the only implementation is class_5250. */
public interface class_2561 extends Message, class_5348 {
    /** Renders the tree; translatable parts show their key, with their arguments in brackets. */
    @Override
    default String getString() {
        return getString(key -> null);
    }

    /** Renders the tree; translations maps a key to its format ("%s", "%1$s", "%%"), or to null when unknown. */
    String getString(Function<String, String> translations);

    class_5250 method_27661();

    static class_5250 method_43470(String literal) {
        return new class_5250(literal, null, new Object[0]);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args.clone());
    }

    static class_5250 method_43473() {
        return new class_5250("", null, new Object[0]);
    }
}
