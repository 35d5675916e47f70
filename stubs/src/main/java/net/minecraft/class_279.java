// Stand-in for Minecraft 1.21.1 net.minecraft.client.gl.PostEffectProcessor (intermediary class_279): only what
// Teldaza calls. The post chain built from a post effect's JSON on the class path: it holds its named targets and
// the uniform values last set. The game's renderer is not rebuilt here, so no pass runs on the GPU.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class class_279 {
    private final class_2960 id;
    private final Map<String, class_276> targets = new LinkedHashMap<>();
    private final Map<String, Float> uniforms = new LinkedHashMap<>();

    private class_279(class_2960 id) {
        this.id = id;
    }

    /** Reads assets/<namespace>/<path>; "targets" lists names or objects with a "name". */
    static class_279 load(class_2960 id) throws IOException {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        try (InputStream in = class_279.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IOException("no post effect at " + path);
            }
            JsonObject json;
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new IOException("bad post effect " + id + ": " + e.getMessage(), e);
            }
            class_279 effect = new class_279(id);
            if (json.has("targets")) {
                for (JsonElement target : json.getAsJsonArray("targets")) {
                    String name = target.isJsonObject() ? target.getAsJsonObject().get("name").getAsString() : target.getAsString();
                    effect.targets.put(name, new class_276(name));
                }
            }
            return effect;
        }
    }

    /** The named target, or null when the effect has none by that name. */
    public class_276 method_1264(String name) {
        return targets.get(name);
    }

    public void method_57799(String name, float value) {
        uniforms.put(name, value);
    }

    @Override
    public String toString() {
        return id + " targets " + targets.values() + " uniforms " + uniforms;
    }
}
