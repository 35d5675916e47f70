/*
 * Lets the rest of the code read another mod's state without linking to it: presence is inferred
 * from a named scoreboard objective, and each player's state is read or changed through string
 * tags that mod also uses.
 */
package teldaza.compat;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Simple Revive detection through its scoreboard objective and player tags. */
public final class SimpleReviveCompat {
    private static final String DEATH_OBJECTIVE = "simplerevive.deathCount";
    private static final String DOWNED_TAG = "simplerevive.downed";
    private static final String DISABLE_TAG = "simplerevive.custom_disable";

    private SimpleReviveCompat() {
    }

    public static boolean isActive(MinecraftServer server) {
        // Activity is judged only by whether the death-count objective lookup returns non-null.
        return server.method_3845().method_1170(DEATH_OBJECTIVE) != null;
    }

    public static boolean isDowned(class_3222 player) {
        // The downed state is just membership of the tag in the player's tag collection.
        return player.method_5752().contains(DOWNED_TAG);
    }

    public static void preventDowning(class_3222 player) {
        player.method_5780(DISABLE_TAG);
    }

    public static void clearPrevention(class_3222 player) {
        player.method_5738(DISABLE_TAG);
    }
}
