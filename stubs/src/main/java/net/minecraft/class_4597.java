// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.VertexConsumerProvider (intermediary class_4597): only
// what Teldaza calls. The launcher implements it to see what is drawn in which layer.
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);
}
