// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.EntityRendererFactory (intermediary class_5617):
// only its Context, which Fabric's feature-renderer event passes on and renderers are built with.
package net.minecraft;

public interface class_5617<T extends class_1297> {
    final class class_5618 {
        private final class_327 textRenderer;

        public class_5618(class_327 textRenderer) {
            this.textRenderer = textRenderer;
        }

        class_327 getTextRenderer() {
            return textRenderer;
        }
    }
}
