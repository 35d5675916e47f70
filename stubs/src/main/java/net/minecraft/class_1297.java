// Stand-in for Minecraft 1.21.1 net.minecraft.entity.Entity (intermediary class_1297): only what Teldaza and the launcher call.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Entity state lives in plain fields, set by the host or by subclasses, and the methods read or
 * write them directly, with no tracked data or synchronisation.
 */
public abstract class class_1297 implements class_1275, class_5568 {
    public float field_6017;
    /** Operator level (0 to 4), set by the host. */
    public int permissionLevel;
    /** Set by the host. */
    public boolean invisible;
    UUID uuid = UUID.randomUUID();
    class_1937 world;
    double x;
    double y;
    double z;
    float yaw;
    float pitch;
    float eyeHeight;
    class_243 velocity = new class_243(0.0, 0.0, 0.0);
    boolean removed;
    private final Set<String> commandTags = new LinkedHashSet<>();
    private final class_5819 random = class_5819.method_43047();

    protected class_1297(class_1937 world) {
        this.world = world;
    }

    @Override
    public UUID method_5667() {
        return uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    /** The server of the world the entity is in; null in a client world. */
    public MinecraftServer method_5682() {
        return world instanceof class_3218 serverWorld ? serverWorld.server : null;
    }

    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    public class_243 method_33571() {
        return new class_243(x, y + eyeHeight, z);
    }

    public void method_18800(double vx, double vy, double vz) {
        velocity = new class_243(vx, vy, vz);
    }

    public boolean method_5767() {
        return invisible;
    }

    public boolean method_5805() {
        return !removed;
    }

    public class_8109 method_48923() {
        return world.damageSources;
    }

    public class_5819 method_59922() {
        return random;
    }

    public Set<String> method_5752() {
        return commandTags;
    }

    /**
     * Unlike Minecraft, which refuses a new tag once an entity holds 1024, this stub adds tags
     * without limit.
     */
    public boolean method_5780(String tag) {
        return commandTags.add(tag);
    }

    public boolean method_5738(String tag) {
        return commandTags.remove(tag);
    }
}
