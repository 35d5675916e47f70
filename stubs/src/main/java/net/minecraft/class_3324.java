// Stand-in for Minecraft 1.21.1 net.minecraft.server.PlayerManager (intermediary class_3324): only what Teldaza and the launcher call.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The online players, in join order. */
public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() {
        return Collections.unmodifiableList(players);
    }

    public class_3222 method_14602(UUID id) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(id)) return player;
        }
        return null;
    }

    /** To the console and to every player (overlay lines too: there is no action bar here). */
    public void method_43514(class_2561 message, boolean overlay) {
        server.method_43496(message);
        for (class_3222 player : new ArrayList<>(players)) player.method_43496(message);
    }

    /** A player joins, at the overworld spawn. */
    public void add(class_3222 player) {
        moveToSpawn(player);
        players.add(player);
    }

    /** A player leaves; the entity is removed. */
    public void remove(class_3222 player) {
        if (players.remove(player)) player.removed = true;
    }

    /**
     * A dead player comes back as a new entity at the overworld spawn, with the same profile,
     * game mode, operator level and tags, full health and empty hands. It replaces the old one.
     */
    public class_3222 respawn(class_3222 old) {
        class_3222 player = new class_3222(server, server.method_30002(), old.method_7334());
        moveToSpawn(player);
        player.field_13974.gameMode = old.field_13974.gameMode;
        player.permissionLevel = old.permissionLevel;
        player.method_5752().addAll(old.method_5752());
        int index = players.indexOf(old);
        if (index >= 0) players.set(index, player);
        else players.add(player);
        old.removed = true;
        return player;
    }

    private void moveToSpawn(class_3222 player) {
        class_3218 overworld = server.method_30002();
        class_2338 spawn = overworld.method_8401().method_56126();
        player.method_14251(overworld, spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5,
                overworld.method_8401().method_30656(), 0.0F);
    }
}
