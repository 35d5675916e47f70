// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.tab.Tab (intermediary class_8087): only what Teldaza implements.
package net.minecraft;

import java.util.function.Consumer;

public interface class_8087 {
    class_2561 method_48610();

    void method_48612(Consumer<class_339> consumer);

    void method_48611(class_8030 area);
}
