// The start of the program: does Fabric Loader's part. Finds the mod by its fabric.mod.json, applies the
// mixin configs it names with sponge-mixin, then hands over to launcher.Host (loaded through
// ModClassLoader) which calls the entrypoints, runs the server and the client and reads console actions.
package launcher.boot;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Main {
    private static String modJson;

    private Main() { }

    public static void main(String[] args) throws Exception {
        run(new InputStreamReader(System.in, StandardCharsets.UTF_8), new PrintStream(System.out, true, StandardCharsets.UTF_8));
    }

    /** Runs one host session: fresh game and mod state, the console's lines from in, what comes back to out. */
    public static synchronized void run(Reader in, PrintStream out) throws Exception {
        boot();
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        ModClassLoader loader = new ModClassLoader(Main.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        try {
            Class<?> host = Class.forName("launcher.Host", true, loader);
            host.getMethod("run", String.class, BufferedReader.class, PrintStream.class)
                    .invoke(null, modJson, new BufferedReader(in), out);
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }

    private static void boot() throws Exception {
        if (modJson != null) return;
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("no fabric.mod.json on the class path");
            modJson = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        MixinBootstrap.init();
        JsonObject mod = JsonParser.parseString(modJson).getAsJsonObject();
        if (mod.has("mixins")) {
            for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                Mixins.addConfiguration(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        // One process is both the server and the client (an integrated server), so client mixins apply too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
    }
}
