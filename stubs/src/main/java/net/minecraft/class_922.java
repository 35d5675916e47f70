// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.LivingEntityRenderer (intermediary class_922):
// what the renderers and Fabric's feature-renderer event need. render poses the model, runs the feature renderers,
// then the name tag. The model's own body is not drawn (no skins here).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Quaternionf;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T>
        implements class_3883<T, M> {
    protected final M model;
    private final List<class_3887<T, M>> features = new ArrayList<>();

    protected class_922(class_5617.class_5618 context, M model) {
        super(context);
        this.model = model;
    }

    @Override
    public M getModel() {
        return model;
    }

    /** Fabric's registration helper adds feature renderers through this. */
    public final boolean addFeature(class_3887<T, M> feature) {
        return features.add(feature);
    }

    /** Limbs don't move (no walk cycle is kept), so the limb angles are 0; the head looks along the body. */
    @Override
    public void render(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(180.0F - yaw)));
        // Model space: y points down, in pixels from the neck, so the feet (y 24) land on the origin.
        matrices.method_22905(-1.0F, -1.0F, 1.0F);
        matrices.method_46416(0.0F, -1.5F, 0.0F);
        model.setAngles(entity, 0.0F, 0.0F, 0.0F, 0.0F, entity.pitch);
        for (class_3887<T, M> feature : features) {
            feature.method_4199(matrices, vertexConsumers, light, entity, 0.0F, 0.0F, tickDelta, 0.0F, 0.0F, entity.pitch);
        }
        matrices.method_22909();
        super.render(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }
}
