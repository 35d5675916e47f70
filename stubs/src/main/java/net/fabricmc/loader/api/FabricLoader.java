// Stand-in for Fabric Loader's net.fabricmc.loader.api.FabricLoader: only what Teldaza calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() { }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The "config" directory under the working directory; callers create it when they write. */
    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }
}
