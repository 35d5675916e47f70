/*
 * Plays the mod's cinematic sounds through the client sound manager. Each sound name is prefixed
 * with "cinematic." in the mod namespace.
 */
package teldaza.client.cinematic;

import teldaza.Teldaza;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

@Environment(EnvType.CLIENT)
final class CinematicSounds {
    private CinematicSounds() {
    }

    static void play(String sound, float pitch, float volume) {
        // A fresh sound instance with its own random source is built per call. Compared with
        // playAt, this uses a different category and attenuation constant, zero coordinates and
        // true as the final flag.
        class_310.method_1551().method_1483().method_4873(new class_1109(
                Teldaza.id("cinematic." + sound),
                class_3419.field_15250,
                volume,
                pitch,
                class_5819.method_43047(),
                false,
                0,
                class_1113.class_1114.field_5478,
                0.0,
                0.0,
                0.0,
                true));
    }

    static void playAt(String sound, double x, double y, double z, float pitch, float volume) {
        // Passes the given world position with false as the final flag, so the sound is placed at
        // x, y, z.
        class_310.method_1551().method_1483().method_4873(new class_1109(
                Teldaza.id("cinematic." + sound),
                class_3419.field_15256,
                volume,
                pitch,
                class_5819.method_43047(),
                false,
                0,
                class_1113.class_1114.field_5476,
                x,
                y,
                z,
                false));
    }
}
