// The launcher's client: one game client whose local player is the first player to join.
package launcher;

import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ClientHost {
    private ClientHost() { }

    /** Registers the client's console actions. */
    public static void install() { }

    /** A player joined the server; the first one becomes the local client's player. */
    public static void onPlayerJoined(class_3222 player) { }

    /** A player left the server (or was replaced on respawn). */
    public static void onPlayerLeft(class_3222 player) { }

    /** True when this server player is the local client's player. */
    public static boolean isLocal(class_3222 player) { return false; }

    /** A server-to-client payload for the local player, already decoded from the buffer. */
    public static void receive(class_8710 payload) { }

    /** One client tick, run after each server tick. */
    public static void tick() { }
}
