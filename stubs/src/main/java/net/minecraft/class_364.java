// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.Element (intermediary class_364): only what Teldaza and the
// screens call. By default an element takes no input.
package net.minecraft;

public interface class_364 {
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    default boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    default boolean charTyped(char chr, int modifiers) {
        return false;
    }
}
