/*
 * Stateless drawing helpers for cinematics. They cover packing alpha into colours, blending RGB
 * values, drawing centred scaled text, fitting text width, letterbox bars, feathered bands and
 * formatting durations as clock strings.
 */
package teldaza.client.cinematic;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

@Environment(EnvType.CLIENT)
final class CinematicDraw {
    private CinematicDraw() {
    }

    static int argb(int rgb, float alpha) {
        // Alpha 0.5 gives a = round(127.5) = 128, so 0xFF5555 becomes 0x80FF5555. Any existing
        // alpha in rgb is discarded.
        int a = Math.round(Easing.clamp01(alpha) * 255.0F);
        return (a << 24) | (rgb & 0x00FFFFFF);
    }

    /**
     * Splits both colours into 8-bit channels and interpolates each one at the clamped delta. The
     * result is repacked without alpha, so callers pass it through argb before drawing.
     */
    static int lerpRgb(int start, int end, float delta) {
        float progress = Easing.clamp01(delta);
        int red = Math.round(Easing.lerp(progress, (start >> 16) & 0xFF, (end >> 16) & 0xFF));
        int green = Math.round(Easing.lerp(progress, (start >> 8) & 0xFF, (end >> 8) & 0xFF));
        int blue = Math.round(Easing.lerp(progress, start & 0xFF, end & 0xFF));
        return (red << 16) | (green << 8) | blue;
    }

    private static boolean isTextVisible(int argb) {
        // Nearly transparent text is skipped entirely.
        return (argb >>> 24) > 4;
    }

    static void fill(class_332 graphics, float x1, float y1, float x2, float y2, int color) {
        // A zero alpha byte is fully transparent, so the draw call is skipped. Float coordinates
        // are rounded to whole pixels.
        if ((color >>> 24) == 0) {
            return;
        }
        graphics.method_25294(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2), color);
    }

    /**
     * Moves to the centre, scales, then shifts back by half the unscaled text width and line
     * height. This keeps the text centred on the given point at any scale.
     */
    static void text(class_332 graphics, class_327 font, class_2561 text, float centerX, float centerY, float scale, int argb) {
        if (!isTextVisible(argb) || scale <= 0.01F) {
            return;
        }
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(centerX, centerY, 0.0F);
        pose.method_22905(scale, scale, 1.0F);
        pose.method_46416(-font.method_27525(text) / 2.0F, -font.field_2000 / 2.0F, 0.0F);
        graphics.method_51439(font, text, 0, 0, argb, true);
        pose.method_22909();
    }

    /**
     * Text 200 wide with desired 2 and maxWidth 300 gives min(2, 1.5) = 1.5. Zero-width text
     * returns desired and so avoids dividing by zero.
     */
    static float fitScale(class_327 font, class_2561 text, float desired, float maxWidth) {
        int width = font.method_27525(text);
        return width <= 0 ? desired : Math.min(desired, maxWidth / width);
    }

    /**
     * Height 240, ratio 0.1 and amount 1 give 24-pixel black bars at the top and bottom. The bar
     * height is returned so callers can lay out inside the bars.
     */
    static int letterbox(class_332 graphics, float amount, float ratio) {
        int width = graphics.method_51421();
        int height = graphics.method_51443();
        int bar = Math.round(height * ratio * Easing.clamp01(amount));
        if (bar > 0) {
            graphics.method_25294(0, 0, width, bar, 0xFF000000);
            graphics.method_25294(0, height - bar, width, height, 0xFF000000);
        }
        return bar;
    }

    static void band(class_332 graphics, float centerY, float halfHeight, int rgb, float alpha) {
        if (alpha <= 0.0F || halfHeight <= 0.0F) {
            return;
        }
        int width = graphics.method_51421();
        int top = Math.round(centerY - halfHeight);
        int bottom = Math.round(centerY + halfHeight);
        // Half height 20 gives a feather of 7 pixels. Gradients fade from fully transparent at the
        // outer edge to the core colour above and below the solid strip.
        int feather = Math.max(1, Math.round(halfHeight * 0.35F));
        int core = argb(rgb, alpha);
        int edge = argb(rgb, 0.0F);
        graphics.method_25296(0, top - feather, width, top, edge, core);
        graphics.method_25294(0, top, width, bottom, core);
        graphics.method_25296(0, bottom, width, bottom + feather, core, edge);
    }

    /**
     * 3,725,000 ms gives 1:02:05, and 65,000 ms gives 01:05. Negative input shows as 00:00.
     */
    static String formatDuration(long millis) {
        long totalSeconds = Math.max(0L, millis) / 1000L;
        long seconds = totalSeconds % 60L;
        long totalMinutes = totalSeconds / 60L;
        long minutes = totalMinutes % 60L;
        long hours = totalMinutes / 60L;
        return hours > 0L
                ? String.format("%d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
    }
}
