// Stand-in for Minecraft 1.21.1 net.minecraft.client.model.ModelPart (intermediary class_630): only what Teldaza
// and the renderers call. Holds its angles, pivot, cuboids and children; render hands each cuboid's faces, as
// transformed vertices, to the vertex consumer.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class class_630 {
    /** Corner indices of the six faces; bit 0 picks the far x, bit 1 the far y, bit 2 the far z. */
    private static final int[][] FACES = {{0, 2, 6, 4}, {1, 5, 7, 3}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 1, 3, 2}, {4, 6, 7, 5}};

    public float field_3654;
    public float field_3675;
    public float field_3674;
    private final float pivotX;
    private final float pivotY;
    private final float pivotZ;
    private final List<float[]> cuboids;
    private final Map<String, class_630> children;

    class_630(List<float[]> cuboids, Map<String, class_630> children, class_5603 transform) {
        this.cuboids = cuboids;
        this.children = children;
        this.pivotX = transform.pivotX;
        this.pivotY = transform.pivotY;
        this.pivotZ = transform.pivotZ;
    }

    public class_630 method_32086(String name) {
        class_630 child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** Moves the pose to this part's pivot and turns it by roll, yaw and pitch. */
    public void method_22703(class_4587 matrices) {
        matrices.method_46416(pivotX / 16.0F, pivotY / 16.0F, pivotZ / 16.0F);
        if (field_3654 != 0.0F || field_3675 != 0.0F || field_3674 != 0.0F) {
            matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        }
    }

    public void method_22698(class_4587 matrices, class_4588 vertices, int light, int overlay) {
        matrices.method_22903();
        method_22703(matrices);
        Matrix4f pose = matrices.method_23760().method_23761();
        Vector3f corner = new Vector3f();
        for (float[] cuboid : cuboids) {
            for (int[] face : FACES) {
                for (int index : face) {
                    float x = cuboid[2] + ((index & 1) != 0 ? cuboid[5] : 0.0F);
                    float y = cuboid[3] + ((index & 2) != 0 ? cuboid[6] : 0.0F);
                    float z = cuboid[4] + ((index & 4) != 0 ? cuboid[7] : 0.0F);
                    pose.transformPosition(x / 16.0F, y / 16.0F, z / 16.0F, corner);
                    vertices.vertex(corner.x, corner.y, corner.z, overlay, light);
                }
            }
        }
        for (class_630 child : children.values()) {
            child.method_22698(matrices, vertices, light, overlay);
        }
        matrices.method_22909();
    }
}
