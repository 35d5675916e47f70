// Stand-in for Minecraft 1.21.1 net.minecraft.client.model.ModelTransform (intermediary class_5603): only what
// Teldaza and the player model call. Pivot in model pixels, angles in radians.
package net.minecraft;

public final class class_5603 {
    public static final class_5603 field_27701 = new class_5603(0.0F, 0.0F, 0.0F);

    final float pivotX;
    final float pivotY;
    final float pivotZ;

    private class_5603(float pivotX, float pivotY, float pivotZ) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
    }

    static class_5603 pivot(float x, float y, float z) {
        return new class_5603(x, y, z);
    }
}
