// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.widget.SliderWidget (intermediary class_357): only what
// Teldaza calls. Holds a value in 0..1; a click or drag at x sets it from the position inside the track, and a
// change calls applyValue, then updateMessage.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 text, double value) {
        super(x, y, width, height, text);
        this.field_22753 = value;
    }

    protected abstract void method_25344();

    protected abstract void method_25346();

    @Override
    void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (!field_22763) {
            return false;
        }
        setValueFromMouse(mouseX);
        return true;
    }

    /** The 8 pixel wide handle's centre covers the track from x + 4 to x + width - 4. */
    private void setValueFromMouse(double mouseX) {
        double previous = field_22753;
        field_22753 = Math.max(0.0, Math.min(1.0, (mouseX - (x + 4)) / (width - 8)));
        if (field_22753 != previous) {
            method_25344();
        }
        method_25346();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        int handle = x + (int) (field_22753 * (width - 8));
        context.method_25294(handle, y, handle + 8, y + height, field_22763 ? 0xFFC0C0C0 : 0xFF606060);
    }
}
