// Stand-in for Minecraft 1.21.1 net.minecraft.client.model.ModelPartBuilder (intermediary class_5606): only what
// Teldaza calls. Collects cuboids as {u, v, x, y, z, sizeX, sizeY, sizeZ}, in model pixels.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5606 {
    final List<float[]> cuboids = new ArrayList<>();
    private int u;
    private int v;

    private class_5606() {
    }

    public static class_5606 method_32108() {
        return new class_5606();
    }

    /** Texture offset of the cuboids added after this call. */
    public class_5606 method_32101(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public class_5606 method_32097(float x, float y, float z, float sizeX, float sizeY, float sizeZ) {
        cuboids.add(new float[] {u, v, x, y, z, sizeX, sizeY, sizeZ});
        return this;
    }
}
