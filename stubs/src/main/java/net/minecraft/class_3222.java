// Stand-in for Minecraft 1.21.1 net.minecraft.server.network.ServerPlayerEntity (intermediary class_3222): only what Teldaza and the launcher call.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.List;

public class class_3222 extends class_1657 implements class_2165 {
    public final MinecraftServer field_13995;
    public final class_3225 field_13974 = new class_3225();
    /** Chat and system lines this player received, in order; the host reads and clears it. */
    public final List<class_2561> messages = new ArrayList<>();

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
    }

    /** false when the player already is in that mode. */
    public boolean method_7336(class_1934 gameMode) {
        if (field_13974.gameMode == gameMode) return false;
        field_13974.gameMode = gameMode;
        return true;
    }

    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Override
    public void method_43496(class_2561 message) {
        messages.add(message);
    }
}
