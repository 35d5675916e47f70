package teldaza.client.cinematic;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Easing curves for the cinematics. Every curve takes a progress in 0..1 and maps 0 to 0 and 1
 * to 1; outBack and outElastic overshoot past 1 on the way.
 */
@Environment(EnvType.CLIENT)
public final class Easing {
    private static final float BACK_OVERSHOOT = 1.70158F;
    private static final float ELASTIC_PERIOD = (float) (2.0 * Math.PI / 3.0);

    private Easing() {
    }

    public static float clamp01(float value) {
        return value < 0.0F ? 0.0F : Math.min(value, 1.0F);
    }

    /**
     * Delta is not clamped. Delta 0.25 from 8 to 4 gives 7.
     */
    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /**
     * Linear progress through a window, clamped to 0..1. Time 13 with start 10 and duration 6
     * gives 0.5. A window of zero or negative length jumps straight from 0 to 1 at start.
     */
    public static float progress(float time, float start, float duration) {
        if (duration <= 0.0F) {
            return time >= start ? 1.0F : 0.0F;
        }
        return clamp01((time - start) / duration);
    }

    /** Slow start, fast finish: 0.5 gives 0.125. */
    public static float inCubic(float progress) {
        float x = clamp01(progress);
        return x * x * x;
    }

    /** Fast start, slow finish: 0.5 gives 0.875. */
    public static float outCubic(float progress) {
        float inverse = 1.0F - clamp01(progress);
        return 1.0F - inverse * inverse * inverse;
    }

    /**
     * Overshoots by about 10% near 0.6 before settling on 1.
     */
    public static float outBack(float progress) {
        float x = clamp01(progress) - 1.0F;
        return 1.0F + (BACK_OVERSHOOT + 1.0F) * x * x * x + BACK_OVERSHOOT * x * x;
    }

    /**
     * Springs past 1 and swings back a few times with a shrinking amplitude, like a landing
     * bounce.
     */
    public static float outElastic(float progress) {
        float x = clamp01(progress);
        // The ends are pinned so the curve starts and lands exactly.
        if (x <= 0.0F) {
            return 0.0F;
        }
        if (x >= 1.0F) {
            return 1.0F;
        }
        return (float) (Math.pow(2.0, -10.0 * x) * Math.sin((x * 10.0 - 0.75) * ELASTIC_PERIOD)) + 1.0F;
    }
}
