// Stand-in for Minecraft 1.21.1 net.minecraft.item.Item (intermediary class_1792): only what Teldaza and the launcher call.
package net.minecraft;

import java.util.List;

public class class_1792 implements class_1935 {
    final int maxDamage;

    public class_1792(class_1792.class_1793 settings) {
        this.maxDamage = settings.maxDamage;
    }

    @Override
    public class_1792 asItem() {
        return this;
    }

    /** Plain items do nothing when used: the hand keeps its stack. */
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1271.method_22430(user.method_5998(hand));
    }

    /** Called each tick while the item is in use; plain items have no use over time. */
    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
    }

    /** Called when the user lets go before the use time ran out. */
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
    }

    /** Called when the use time ran out; the result replaces the stack in the hand. */
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        return stack;
    }

    /** 0: a plain item cannot be kept in use. */
    public int method_7881(class_1799 stack, class_1309 user) {
        return 0;
    }

    /** A plain item has no use animation (null; the game's NONE is not part of this stand-in). */
    public class_1839 method_7853(class_1799 stack) {
        return null;
    }

    /** Plain items add no tooltip line. */
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.getId(this);
        return id == null ? "unregistered item" : id.toString();
    }

    public static class class_1793 {
        private int maxDamage;

        /** Stack sizes are not modelled: nothing reads them. */
        public class_1793 method_7889(int maxCount) {
            return this;
        }

        public class_1793 method_7895(int maxDamage) {
            this.maxDamage = maxDamage;
            return this;
        }
    }

    public interface class_9635 {
    }
}
