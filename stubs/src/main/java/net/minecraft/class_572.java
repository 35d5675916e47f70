// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.model.BipedEntityModel (intermediary class_572):
// only what Teldaza and the renderers call. In the game, method_17087 is the pose code and setAngles forwards to it.
package net.minecraft;

public class class_572<T extends class_1309> extends class_583<T> {
    private static final float RADIANS_PER_DEGREE = (float) (Math.PI / 180.0);
    public final class_630 field_3398;
    public final class_630 field_3391;
    public final class_630 field_3401;
    public final class_630 field_27433;

    public class_572(class_630 root) {
        field_3398 = root.method_32086("head");
        field_3391 = root.method_32086("body");
        field_3401 = root.method_32086("right_arm");
        field_27433 = root.method_32086("left_arm");
    }

    @Override
    public void setAngles(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw,
                          float headPitch) {
        method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
    }

    /** The head follows the look; the arms hang straight and swing against each other with the walk. */
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw,
                             float headPitch) {
        field_3398.field_3675 = headYaw * RADIANS_PER_DEGREE;
        field_3398.field_3654 = headPitch * RADIANS_PER_DEGREE;
        float swing = (float) Math.sin(limbAngle) * limbDistance;
        field_3401.field_3654 = swing;
        field_27433.field_3654 = 0.0F - swing;
        field_3401.field_3675 = 0.0F;
        field_27433.field_3675 = 0.0F;
        field_3401.field_3674 = 0.0F;
        field_27433.field_3674 = 0.0F;
    }
}
