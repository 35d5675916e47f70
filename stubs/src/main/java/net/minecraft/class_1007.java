// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.PlayerEntityRenderer (intermediary class_1007):
// a living-entity renderer with the player model.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007(class_5617.class_5618 context) {
        super(context, new class_591<>(class_591.createRoot()));
    }
}
