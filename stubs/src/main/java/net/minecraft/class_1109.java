// Stand-in for Minecraft 1.21.1 net.minecraft.client.sound.PositionedSoundInstance (intermediary class_1109): only
// what Teldaza calls. Holds what was asked for; toString is what the launcher prints.
package net.minecraft;

import java.util.Locale;

public class class_1109 implements class_1113 {
    final class_2960 id;
    private final class_3419 category;
    final float volume;
    private final float pitch;
    private final boolean repeat;
    private final int repeatDelay;
    private final class_1113.class_1114 attenuation;
    private final double x;
    private final double y;
    private final double z;
    private final boolean relative;

    /** random would pick among the sound's variants, which are not modelled, so it is not kept. */
    public class_1109(class_2960 id, class_3419 category, float volume, float pitch, class_5819 random, boolean repeat,
                      int repeatDelay, class_1113.class_1114 attenuation, double x, double y, double z, boolean relative) {
        this.id = id;
        this.category = category;
        this.volume = volume;
        this.pitch = pitch;
        this.repeat = repeat;
        this.repeatDelay = repeatDelay;
        this.attenuation = attenuation;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%s %s volume %.2f pitch %.2f %s at %.1f %.1f %.1f%s%s", id, category, volume,
                pitch, attenuation == class_1113.class_1114.field_5476 ? "linear" : "no-attenuation", x, y, z,
                relative ? " relative" : "", repeat ? " repeat every " + repeatDelay : "");
    }
}
