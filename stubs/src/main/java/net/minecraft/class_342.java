// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.widget.TextFieldWidget (intermediary class_342): only what
// Teldaza calls. Holds its text within a maximum length; while focused, typing appends and Backspace removes the
// last character (the cursor stays at the end).
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(text);
    }

    public String method_1882() {
        return text;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        // Control characters, DEL and the formatting sign are not text.
        if (!field_22763 || chr < ' ' || chr == 127 || chr == '\u00a7') {
            return false;
        }
        if (text.length() < maxLength) {
            text += chr;
        }
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (field_22763 && keyCode == GLFW.GLFW_KEY_BACKSPACE && !text.isEmpty()) {
            text = text.substring(0, text.length() - 1);
            return true;
        }
        return false;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, 0xFF000000);
        context.method_51433(textRenderer, text, x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }
}
