// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.AbstractParentElement (intermediary class_362): input goes
// to the child that takes the click, which then has the focus; keys, typing and drags go to the focused child.
package net.minecraft;

import java.util.List;

public abstract class class_362 implements class_364 {
    private class_364 focused;

    protected abstract List<? extends class_364> children();

    void setFocused(class_364 element) {
        focused = element;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (class_364 child : List.copyOf(children())) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return focused != null && button == 0 && focused.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        return focused != null && focused.charTyped(chr, modifiers);
    }
}
