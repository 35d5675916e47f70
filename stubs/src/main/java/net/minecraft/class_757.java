// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.GameRenderer (intermediary class_757): only what Teldaza
// (and its accessor mixin) calls: which post effect is active.
package net.minecraft;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_757 {
    private static final Logger LOGGER = LoggerFactory.getLogger("GameRenderer");
    private class_279 postProcessor;

    class_757() {
    }

    public class_279 method_3183() {
        return postProcessor;
    }

    public void method_3207() {
        postProcessor = null;
    }

    /** A new camera entity drops the post effect; the creeper, spider and enderman views are not modelled. */
    public void method_3167(class_1297 entity) {
        postProcessor = null;
    }

    /** On failure there is no post effect afterwards. */
    private void method_3168(class_2960 id) {
        postProcessor = null;
        try {
            postProcessor = class_279.load(id);
        } catch (IOException e) {
            LOGGER.warn("Failed to load shader: {}", id, e);
        }
    }
}
