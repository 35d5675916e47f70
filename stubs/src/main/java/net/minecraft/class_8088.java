// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.tab.TabManager (intermediary class_8088): only what Teldaza
// and the tab bar call. Switching tabs unloads the old tab's widgets, loads the new tab's and lays them out.
package net.minecraft;

import java.util.function.Consumer;

public class class_8088 {
    private final Consumer<class_339> tabLoadConsumer;
    private final Consumer<class_339> tabUnloadConsumer;
    private class_8087 currentTab;
    private class_8030 tabArea;

    public class_8088(Consumer<class_339> tabLoadConsumer, Consumer<class_339> tabUnloadConsumer) {
        this.tabLoadConsumer = tabLoadConsumer;
        this.tabUnloadConsumer = tabUnloadConsumer;
    }

    public void method_48616(class_8030 tabArea) {
        this.tabArea = tabArea;
        if (currentTab != null) {
            currentTab.method_48611(tabArea);
        }
    }

    void setCurrentTab(class_8087 tab) {
        if (tab == currentTab) {
            return;
        }
        if (currentTab != null) {
            currentTab.method_48612(tabUnloadConsumer);
        }
        currentTab = tab;
        tab.method_48612(tabLoadConsumer);
        if (tabArea != null) {
            tab.method_48611(tabArea);
        }
    }

    class_8087 getCurrentTab() {
        return currentTab;
    }
}
