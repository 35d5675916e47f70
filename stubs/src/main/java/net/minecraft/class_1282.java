// Stand-in for Minecraft 1.21.1 net.minecraft.entity.damage.DamageSource (intermediary class_1282): only what Teldaza and the launcher call.
package net.minecraft;

public class class_1282 {
}
