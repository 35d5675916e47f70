// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.widget.TabNavigationWidget (intermediary class_8089): only
// what Teldaza calls. A row of tab buttons, 24 high, across the top of the screen; Ctrl+Tab, Ctrl+Shift+Tab and
// Ctrl+1..9 switch tabs too.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

/**
 * Buttons exist only after method_49613 runs, so until then the bar has no children and draws no
 * buttons; Minecraft's widget creates its tab buttons when it is built and only lays them out in
 * that call.
 */
public class class_8089 extends class_362 implements class_4068, class_6379 {
    private static final int HEIGHT = 24;
    private final class_8088 tabManager;
    private final int width;
    private final List<class_8087> tabs;
    private final List<class_4185> buttons = new ArrayList<>();

    private class_8089(class_8088 tabManager, int width, List<class_8087> tabs) {
        this.tabManager = tabManager;
        this.width = width;
        this.tabs = tabs;
    }

    public static class_8090 method_48623(class_8088 tabManager, int width) {
        return new class_8090(tabManager, width);
    }

    /** Lays the tab buttons out side by side, centred, within 400 pixels less a margin. */
    public void method_49613() {
        buttons.clear();
        int buttonWidth = (Math.min(400, width) - 28) / Math.max(1, tabs.size());
        int left = (width - buttonWidth * tabs.size()) / 2;
        for (int i = 0; i < tabs.size(); i++) {
            int index = i;
            buttons.add(class_4185.method_46430(tabs.get(i).method_48610(), button -> method_48987(index, true))
                    .method_46434(left + i * buttonWidth, 0, buttonWidth, HEIGHT).method_46431());
        }
    }

    /** The click sound is not modelled. */
    public void method_48987(int index, boolean clickSound) {
        tabManager.setCurrentTab(tabs.get(index));
    }

    public boolean method_48988(int keyCode) {
        if (!isDown(GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL) || tabs.isEmpty()) {
            return false;
        }
        int current = Math.max(0, tabs.indexOf(tabManager.getCurrentTab()));
        if (keyCode == GLFW.GLFW_KEY_TAB) {
            int step = isDown(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT) ? tabs.size() - 1 : 1;
            method_48987((current + step) % tabs.size(), true);
            return true;
        }
        int digit = keyCode - GLFW.GLFW_KEY_1;
        if (digit >= 0 && digit < 9 && digit < tabs.size()) {
            method_48987(digit, true);
            return true;
        }
        return false;
    }

    private static boolean isDown(int left, int right) {
        return class_3675.method_15987(0L, left) || class_3675.method_15987(0L, right);
    }

    @Override
    protected List<? extends class_364> children() {
        return buttons;
    }

    /** The bar, each tab button, and a line under the selected one. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, width, HEIGHT, 0xFF000000);
        for (int i = 0; i < buttons.size(); i++) {
            class_4185 button = buttons.get(i);
            button.method_25394(context, mouseX, mouseY, delta);
            if (tabs.get(i) == tabManager.getCurrentTab()) {
                context.method_25294(button.x, HEIGHT - 2, button.x + button.width, HEIGHT, 0xFFFFFFFF);
            }
        }
    }

    public static class class_8090 {
        private final class_8088 tabManager;
        private final int width;
        private final List<class_8087> tabs = new ArrayList<>();

        private class_8090(class_8088 tabManager, int width) {
            this.tabManager = tabManager;
            this.width = width;
        }

        public class_8090 method_48631(class_8087... tabs) {
            this.tabs.addAll(List.of(tabs));
            return this;
        }

        public class_8089 method_48627() {
            return new class_8089(tabManager, width, List.copyOf(tabs));
        }
    }
}
