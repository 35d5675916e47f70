// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.model.EntityModel (intermediary class_583): what
// the renderers call on any entity model.
package net.minecraft;

public abstract class class_583<T extends class_1297> {
    /** Angles in degrees for the head; limbAngle and limbDistance drive the walk cycle. */
    public abstract void setAngles(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw,
                                   float headPitch);
}
