// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.VertexConsumer (intermediary class_4588): Teldaza only
// passes it to ModelPart.render; the one method here is how a model part hands over its vertices.
package net.minecraft;

public interface class_4588 {
    /** One vertex, already transformed by the pose. */
    void vertex(float x, float y, float z, int overlay, int light);
}
