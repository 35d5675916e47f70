// Stand-in for Minecraft 1.21.1 net.minecraft.client.font.TextRenderer (intermediary class_327): only what Teldaza
// and the renderers call. Every glyph is 6 pixels wide (5 of glyph, 1 of spacing). Text drawn into the world is
// kept in drawnInWorld, one line each; the launcher prints and clears it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_327 {
    public final int field_2000 = 9;
    public final List<String> drawnInWorld = new ArrayList<>();

    class_327() {
    }

    public int method_1727(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }

    public int method_27525(class_5348 text) {
        return method_1727(class_1074.visible(text));
    }

    public int method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        Vector3f at = matrix.transformPosition(x, y, 0.0F, new Vector3f());
        drawnInWorld.add(String.format(Locale.ROOT, "text \"%s\" at %.2f %.2f %.2f color #%08X%s", text, at.x, at.y,
                at.z, opaque(color), backgroundColor != 0 ? String.format(" background #%08X", backgroundColor) : ""));
        return (int) x + method_1727(text) + (shadow ? 1 : 0);
    }

    /** A text colour with (almost) no alpha is drawn opaque, as the game does. */
    static int opaque(int color) {
        return (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
    }

    public enum class_6415 {
        field_33993
    }
}
