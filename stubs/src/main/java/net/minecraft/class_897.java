// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.EntityRenderer (intermediary class_897): only
// what Teldaza's mixin and the renderers call. render draws the name tag of an entity other than the camera's.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    /** A name tag floats half a block above a standing player (1.8 blocks). */
    private static final float LABEL_HEIGHT = 2.3F;
    private final class_327 textRenderer;

    protected class_897(class_5617.class_5618 context) {
        this.textRenderer = context.getTextRenderer();
    }

    /** matrices is at the entity's feet, relative to the camera. */
    public void render(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_310 client = class_310.method_1551();
        if (!client.field_1690.field_1842 && entity != client.method_1560() && !entity.method_5767()) {
            method_3926(entity, entity.method_5477(), matrices, vertexConsumers, light, tickDelta);
        }
    }

    /** The name, centred, on a translucent background; facing the camera is not modelled. */
    protected void method_3926(T entity, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light,
                               float tickDelta) {
        matrices.method_22903();
        matrices.method_46416(0.0F, LABEL_HEIGHT, 0.0F);
        matrices.method_22905(0.025F, -0.025F, 0.025F);
        String name = class_1074.visible(text);
        textRenderer.method_27521(name, -textRenderer.method_1727(name) / 2.0F, 0.0F, 0xFFFFFFFF, false,
                matrices.method_23760().method_23761(), vertexConsumers, class_327.class_6415.field_33993, 0x40000000, light);
        matrices.method_22909();
    }
}
