// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.DrawContext (intermediary class_332): only what Teldaza and
// the widgets call. Nothing is rasterised: every fill, gradient, text and scissor change is kept in drawn, one
// line each, in GUI coordinates after the pose (a rotated fill is kept as its bounding box). One per frame.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_332 {
    public final List<String> drawn = new ArrayList<>();
    private final class_310 client;
    private final class_4587 matrices = new class_4587();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public class_332(class_310 client) {
        this.client = client;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public int method_51421() {
        return client.method_22683().method_4486();
    }

    public int method_51443() {
        return client.method_22683().method_4502();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format(Locale.ROOT, "fill %s #%08X", box(x1, y1, x2, y2), color));
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        drawn.add(String.format(Locale.ROOT, "gradient %s #%08X to #%08X", box(x1, y1, x2, y2), colorTop, colorBottom));
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        Vector3f at = matrices.method_23760().method_23761().transformPosition(x, y, 0.0F, new Vector3f());
        float scale = matrices.method_23760().method_23761().getScale(new Vector3f()).y;
        drawn.add(String.format(Locale.ROOT, "text \"%s\" at %.1f %.1f scale %.2f color #%08X%s", text, at.x, at.y, scale,
                class_327.opaque(color), shadow ? " shadow" : ""));
        return x + textRenderer.method_1727(text) + (shadow ? 1 : 0);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(textRenderer, class_1074.visible(text), x, y, color, shadow);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_51439(textRenderer, text, centerX - textRenderer.method_27525(text) / 2, y, color, true);
    }

    /** Nested scissors intersect, as in the game. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        int[] rect = {Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2)};
        int[] outer = scissors.peekLast();
        if (outer != null) {
            // Scissors that do not overlap leave a box whose minimum exceeds its maximum here,
            // where the game uses an empty box instead.
            rect = new int[] {Math.max(rect[0], outer[0]), Math.max(rect[1], outer[1]), Math.min(rect[2], outer[2]),
                    Math.min(rect[3], outer[3])};
        }
        scissors.addLast(rect);
        drawn.add(String.format(Locale.ROOT, "scissor %d %d %d %d", rect[0], rect[1], rect[2], rect[3]));
    }

    public void method_44380() {
        // An unmatched call throws NoSuchElementException in this stub, unlike the game, whose
        // scissor stack throws IllegalStateException on underflow.
        scissors.removeLast();
        int[] outer = scissors.peekLast();
        drawn.add(outer == null ? "scissor off"
                : String.format(Locale.ROOT, "scissor %d %d %d %d", outer[0], outer[1], outer[2], outer[3]));
    }

    /** Nothing is batched: every draw above is kept at once, so there is nothing to flush. */
    public void method_51452() {
    }

    private String box(int x1, int y1, int x2, int y2) {
        Matrix4f pose = matrices.method_23760().method_23761();
        float minX = Float.POSITIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        Vector3f corner = new Vector3f();
        for (int i = 0; i < 4; i++) {
            pose.transformPosition((i & 1) == 0 ? x1 : x2, (i & 2) == 0 ? y1 : y2, 0.0F, corner);
            minX = Math.min(minX, corner.x);
            minY = Math.min(minY, corner.y);
            maxX = Math.max(maxX, corner.x);
            maxY = Math.max(maxY, corner.y);
        }
        return String.format(Locale.ROOT, "%.1f %.1f %.1f %.1f", minX, minY, maxX, maxY);
    }
}
