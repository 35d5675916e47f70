// Stand-in for Minecraft 1.21.1 net.minecraft.command.EntitySelector (intermediary class_2300): only what Teldaza and the launcher call.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Selects one player by name (no @-selectors here). */
public class class_2300 {
    private final String playerName;

    class_2300(String playerName) {
        this.playerName = playerName;
    }

    /** The online player with that name (ignoring case), through the source's server. */
    public class_3222 getPlayer(class_2168 source) throws CommandSyntaxException {
        for (class_3222 player : source.method_9211().method_3760().method_14571()) {
            if (player.method_7334().getName().equalsIgnoreCase(playerName)) return player;
        }
        throw new CommandSyntaxException(new LiteralMessage("No player was found"));
    }
}
