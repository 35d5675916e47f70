/*
 * Holds a swappable callback that NoteSheetItem uses to open a note. open does nothing until
 * install replaces it, and the volatile field makes a callback installed on one thread visible to
 * others.
 */
package teldaza.item;

import java.util.function.BiConsumer;

import net.minecraft.class_1268;
import net.minecraft.class_2561;

public final class NoteSheetClientBridge {
    private static volatile BiConsumer<class_1268, class_2561> opener = (hand, text) -> {
    };

    private NoteSheetClientBridge() {
    }

    public static void install(BiConsumer<class_1268, class_2561> value) {
        opener = value;
    }

    public static void open(class_1268 hand, class_2561 text) {
        opener.accept(hand, text);
    }
}
