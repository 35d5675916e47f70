// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.Screen (intermediary class_437): only what Teldaza,
// the client and the launcher call. Holds its title, size, children and drawables. init(client, width, height)
// also does what Fabric API's screen mixin does: resets the screen's own Fabric events, then fires AFTER_INIT.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 extends class_362 implements class_4068 {
    protected final class_2561 field_22785;
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    public class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Called by the client when the screen is opened: builds the screen again from nothing. */
    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        drawables.clear();
        setFocused(null);
        ScreenEvents.clearScreenEvents(this);
        method_25426();
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    protected void method_25426() {
    }

    public void method_25393() {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    /** In a world: the translucent darkening over the game; otherwise an opaque background. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22787.field_1687 != null) {
            context.method_25296(0, 0, field_22789, field_22790, 0xC0101010, 0xD0101010);
        } else {
            context.method_25294(0, 0, field_22789, field_22790, 0xFF000000);
        }
    }

    /** The background first, then every drawable child in the order it was added. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_4068 drawable : List.copyOf(drawables)) {
            drawable.method_25394(context, mouseX, mouseY, delta);
        }
    }

    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T child) {
        drawables.add(child);
        children.add(child);
        return child;
    }

    protected void method_37066(class_364 child) {
        drawables.remove(child);
        children.remove(child);
    }

    protected void method_48265(class_364 element) {
        setFocused(element);
    }

    @Override
    protected List<? extends class_364> children() {
        return children;
    }

    /** Escape closes the screen; other keys go to the focused child. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
