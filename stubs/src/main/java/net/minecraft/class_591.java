// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.model.PlayerEntityModel (intermediary class_591):
// a biped with the player's proportions (in model pixels; y points down, the feet at y 24).
package net.minecraft;

public class class_591<T extends class_1309> extends class_572<T> {
    public class_591(class_630 root) {
        super(root);
    }

    /** Head 8x8x8 on the neck, body 8x12x4, arms 4x12x4 hung from the shoulders. */
    static class_630 createRoot() {
        class_5609 data = new class_5609();
        class_5610 root = data.method_32111();
        root.method_32117("head", class_5606.method_32108().method_32101(0, 0).method_32097(-4, -8, -4, 8, 8, 8),
                class_5603.field_27701);
        root.method_32117("body", class_5606.method_32108().method_32101(16, 16).method_32097(-4, 0, -2, 8, 12, 4),
                class_5603.field_27701);
        root.method_32117("right_arm", class_5606.method_32108().method_32101(40, 16).method_32097(-3, -2, -2, 4, 12, 4),
                class_5603.pivot(-5, 2, 0));
        root.method_32117("left_arm", class_5606.method_32108().method_32101(32, 48).method_32097(-1, -2, -2, 4, 12, 4),
                class_5603.pivot(5, 2, 0));
        return class_5607.method_32110(data, 64, 64).method_32109();
    }
}
