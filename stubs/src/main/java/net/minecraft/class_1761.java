// Stand-in for Minecraft 1.21.1 net.minecraft.item.ItemGroup (intermediary class_1761): only what Teldaza and the launcher call.
package net.minecraft;

import java.util.function.Supplier;

/** A creative tab: its title and icon. Its entries are collected by whoever fills an class_7704. */
public class class_1761 {
    private final class_2561 displayName;
    private final Supplier<class_1799> icon;

    private class_1761(class_2561 displayName, Supplier<class_1799> icon) {
        this.displayName = displayName;
        this.icon = icon;
    }

    public class_2561 getDisplayName() {
        return displayName;
    }

    public class_1799 getIcon() {
        return icon.get();
    }

    /** Receives a tab's entries. */
    public interface class_7704 {
        void accept(class_1799 stack);

        default void method_45421(class_1935 item) {
            accept(new class_1799(item));
        }
    }

    public static class class_7913 {
        private class_2561 displayName = class_2561.method_43473();
        private Supplier<class_1799> icon = () -> class_1799.EMPTY;

        public class_7913 method_47321(class_2561 displayName) {
            this.displayName = displayName;
            return this;
        }

        public class_7913 method_47320(Supplier<class_1799> icon) {
            this.icon = icon;
            return this;
        }

        public class_1761 method_47324() {
            return new class_1761(displayName, icon);
        }
    }
}
