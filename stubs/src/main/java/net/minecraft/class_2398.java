// Stand-in for Minecraft 1.21.1 net.minecraft.particle.ParticleTypes (intermediary class_2398): only what Teldaza and the launcher call.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11248 = new class_2400("minecraft:firework");
}
