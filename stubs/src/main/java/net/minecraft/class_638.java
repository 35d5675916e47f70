// Stand-in for Minecraft 1.21.1 net.minecraft.client.world.ClientWorld (intermediary class_638): the client's copy
// of the dimension it is in, with the players in it. Particles and firework bursts are kept by class_1937.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    private final List<class_742> players = new ArrayList<>();

    public class_638(class_5321<class_1937> key) {
        super(key, true);
    }

    /** The players in this world, the local one included. */
    public List<class_742> method_18456() {
        return players;
    }
}
