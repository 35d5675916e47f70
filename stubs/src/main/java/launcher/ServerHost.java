// The launcher's server: one server with its three worlds, driven by console actions.
package launcher;

public final class ServerHost {
    private ServerHost() { }

    /** Builds the server, registers the server's console actions and fires the server-started event. */
    public static void start() { }
}
