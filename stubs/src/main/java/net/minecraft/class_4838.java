// Stand-in for Minecraft 1.21.1 net.minecraft.entity.mob.PiglinBrain (intermediary class_4838): only what Teldaza and the launcher call.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_4838 {
    /** A piglin takes gold and hands back its barter loot. */
    public static List<class_1799> barter(class_4836 piglin) {
        return method_24776(piglin);
    }

    /**
     * The loot roll, with this stand-in's own odds (not the game's loot table): ender pearls, 2 to 4,
     * one barter in 20; no other loot, so the list is otherwise empty.
     */
    private static List<class_1799> method_24776(class_4836 piglin) {
        List<class_1799> loot = new ArrayList<>();
        class_5819 random = piglin.method_59922();
        if (random.method_43048(20) == 0) loot.add(new class_1799(class_1802.field_8634, 2 + random.method_43048(3)));
        return loot;
    }
}
