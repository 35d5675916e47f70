// Stand-in for Minecraft 1.21.1 net.minecraft.client.network.AbstractClientPlayerEntity (intermediary class_742):
// a player as a client world holds it.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    protected class_742(class_638 world, GameProfile profile) {
        super(world, profile);
    }
}
