// Stand-in for Minecraft 1.21.1 net.minecraft.world.World (intermediary class_1937): only what Teldaza and the launcher call.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A dimension: its key, its time of day, its spawn, and the particles it was asked to show. */
public abstract class class_1937 implements class_1936 {
    private static final class_5321<class_2378<class_1937>> DIMENSION =
            class_5321.ofRegistry(class_2960.method_60655("minecraft", "dimension"));
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(DIMENSION, class_2960.method_60655("minecraft", "overworld"));
    public static final class_5321<class_1937> field_25181 = class_5321.method_29179(DIMENSION, class_2960.method_60655("minecraft", "the_end"));

    public final boolean field_9236;
    /** One line per particle or firework burst added, e.g. "minecraft:firework 1.00 2.00 3.00"; the host reads and clears it. */
    public final List<String> particles = new ArrayList<>();
    final class_8109 damageSources = new class_8109();
    long timeOfDay;
    private final class_5321<class_1937> key;
    private final class_2338 spawnPos = new class_2338(0, 64, 0);
    private final float spawnAngle = 0.0F;

    protected class_1937(class_5321<class_1937> key, boolean isClient) {
        this.key = key;
        this.field_9236 = isClient;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public long method_8532() {
        return timeOfDay;
    }

    @Override
    public class_5217 method_8401() {
        return new class_5217() {
            @Override
            public class_2338 method_56126() {
                return spawnPos;
            }

            @Override
            public float method_30656() {
                return spawnAngle;
            }
        };
    }

    @Override
    public void method_8406(class_2394 particle, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        particles.add(String.format(Locale.ROOT, "%s %.2f %.2f %.2f", particle, x, y, z));
    }

    public void method_8547(double x, double y, double z, double velocityX, double velocityY, double velocityZ, List<class_9283> explosions) {
        particles.add(String.format(Locale.ROOT, "firework_burst %.2f %.2f %.2f %s", x, y, z, explosions));
    }
}
