// Stand-in for Minecraft 1.21.1 net.minecraft.item.Equipment (intermediary class_5151): only what Teldaza and the launcher call.
package net.minecraft;

public interface class_5151 {
    class_1304 method_7685();

    /** Puts the held stack in the item's slot; the hand gets back what the slot held (maybe empty). */
    default class_1271<class_1799> method_48576(class_1792 item, class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 held = user.method_5998(hand);
        class_1799 worn = user.method_6118(method_7685());
        user.equipStack(method_7685(), held);
        return class_1271.method_29237(worn, world.field_9236);
    }
}
