// Stand-in for Minecraft 1.21.1 net.minecraft.entity.player.ItemCooldownManager (intermediary class_1796): only what Teldaza and the launcher call.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Ticks left per item; the player's tick counts them down. */
public class class_1796 {
    private final Map<class_1792, Integer> remaining = new HashMap<>();

    class_1796() {
    }

    public boolean method_7904(class_1792 item) {
        return remaining.getOrDefault(item, 0) > 0;
    }

    public void method_7906(class_1792 item, int ticks) {
        if (ticks > 0) remaining.put(item, ticks);
        else remaining.remove(item);
    }

    /** For the launcher: the client takes the cooldowns the server sends. */
    public void syncFrom(class_1796 server) {
        remaining.clear();
        remaining.putAll(server.remaining);
    }

    /** "{item=ticks left, ...}". */
    @Override
    public String toString() {
        return remaining.toString();
    }

    void tick() {
        remaining.replaceAll((item, ticks) -> ticks - 1);
        remaining.values().removeIf(ticks -> ticks <= 0);
    }
}
