// The launcher's Simple Voice Chat host: loads the plugins found under the voicechat entrypoint.
package launcher;

import java.util.List;

public final class VoiceHost {
    private VoiceHost() { }

    /** Hands each plugin the API, lets it register its events, and registers the voice console actions. */
    public static void install(List<Object> plugins) { }

    /** The server is stopping. */
    public static void serverStopped() { }
}
