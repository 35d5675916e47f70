// The launcher's host: does what Fabric Loader and the game do for the mod. Calls the entrypoints that
// fabric.mod.json names, runs one server and one client, and reads console actions, one a line.
package launcher;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Host {
    /** One console action; args are the words after the verb. */
    public interface Action {
        void run(String[] args) throws Exception;
    }

    /** A refusal of a console action, printed as "! message". */
    public static final class Refusal extends RuntimeException {
        public Refusal(String message) {
            super(message, null, false, false);
        }

        @Override
        public String toString() {
            return getMessage();
        }
    }

    private static final Map<String, Action> ACTIONS = new LinkedHashMap<>();
    private static PrintStream out;
    private static String line;

    private Host() { }

    public static void action(String verb, Action action) {
        ACTIONS.put(verb, action);
    }

    public static void println(String line) {
        out.println(line);
    }

    /** The line being run after its verb and the next n words, as typed (spaces at its end kept). */
    public static String rest(int words) {
        return line.replaceFirst("^\\s*(\\S+\\s+){" + (words + 1) + "}", "");
    }

    public static void run(String modJson, BufferedReader in, PrintStream console) throws Exception {
        out = console;
        JsonObject entrypoints = JsonParser.parseString(modJson).getAsJsonObject().getAsJsonObject("entrypoints");
        for (Object main : entrypoints(entrypoints, "main")) ((net.fabricmc.api.ModInitializer) main).onInitialize();
        for (Object client : entrypoints(entrypoints, "client")) ((net.fabricmc.api.ClientModInitializer) client).onInitializeClient();
        List<Object> voicechat = entrypoints(entrypoints, "voicechat");
        VoiceHost.install(voicechat);
        ClientHost.install();
        ServerHost.start();
        println("ready");
        for (line = in.readLine(); line != null; line = in.readLine()) {
            String text = line.strip();
            if (text.isEmpty() || text.startsWith("#")) continue;
            String[] words = text.split("\\s+");
            Action action = ACTIONS.get(words[0]);
            if (action == null) {
                println("! unknown action: " + words[0]);
                continue;
            }
            try {
                String[] args = new String[words.length - 1];
                System.arraycopy(words, 1, args, 0, args.length);
                action.run(args);
            } catch (Exception e) {
                println("! " + e);
            }
            ServerHost.flush();
        }
        ServerHost.stop();
    }

    private static List<Object> entrypoints(JsonObject entrypoints, String name) throws ReflectiveOperationException {
        List<Object> instances = new ArrayList<>();
        if (entrypoints == null || !entrypoints.has(name)) return instances;
        for (JsonElement entry : entrypoints.getAsJsonArray(name)) {
            String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
            instances.add(Class.forName(className, true, Host.class.getClassLoader()).getDeclaredConstructor().newInstance());
        }
        return instances;
    }
}
