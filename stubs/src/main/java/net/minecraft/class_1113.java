// Stand-in for Minecraft 1.21.1 net.minecraft.client.sound.SoundInstance (intermediary class_1113): only what
// Teldaza calls.
package net.minecraft;

public interface class_1113 {
    enum class_1114 {
        field_5478,
        field_5476
    }
}
