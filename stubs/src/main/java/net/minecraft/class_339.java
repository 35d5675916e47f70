// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.widget.ClickableWidget (intermediary class_339): only what
// Teldaza and the screens call. Position, size, message and whether it is active; a left click inside an active
// widget goes to onClick.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, class_6379 {
    public boolean field_22763 = true;
    int x;
    int y;
    int width;
    int height;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void method_25358(int width) {
        this.width = width;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    boolean isInside(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!field_22763 || button != 0 || !isInside(mouseX, mouseY)) {
            return false;
        }
        onClick(mouseX, mouseY);
        return true;
    }

    /** What a click does; a plain widget only takes the focus. */
    void onClick(double mouseX, double mouseY) {
    }

    /** The widget's box, then its message centred in it (grey while inactive). */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, field_22763 ? 0xFF404040 : 0xFF202020);
        context.method_27534(class_310.method_1551().field_1772, message, x + width / 2, y + (height - 8) / 2,
                field_22763 ? 0xFFFFFF : 0xA0A0A0);
    }
}
