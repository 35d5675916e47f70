// The launcher's part of Fabric Loader: defines the game's and the mod's classes from their bytes after
// Mixin's transformer has applied the mixins. Transformed bytes are kept, so each new loader (one per
// run of the host) defines the same classes again with fresh static state.
package launcher.boot;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModClassLoader extends ClassLoader {
    private static final String[] OWNED = {"net.minecraft.", "com.mojang.", "net.fabricmc.api.", "net.fabricmc.loader.",
            "net.fabricmc.fabric.", "de.maxhenkel.", "teldaza.", "launcher."};
    private static final Map<String, byte[]> TRANSFORMED = new ConcurrentHashMap<>();
    static volatile ModClassLoader current;

    public ModClassLoader(ClassLoader parent) {
        super("teldaza-host", parent);
        current = this;
    }

    static boolean owned(String name) {
        if (name.startsWith("launcher.boot.")) return false;
        for (String prefix : OWNED) if (name.startsWith(prefix)) return true;
        return false;
    }

    static byte[] readBytes(String name) throws IOException {
        try (InputStream in = ModClassLoader.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!owned(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes = TRANSFORMED.get(name);
                if (bytes == null) {
                    try {
                        bytes = readBytes(name);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                    if (bytes == null) throw new ClassNotFoundException(name);
                    bytes = MixinHostService.transformer.transformClassBytes(name, name, bytes);
                    TRANSFORMED.put(name, bytes);
                }
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }
}
