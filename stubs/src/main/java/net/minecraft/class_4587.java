// Stand-in for Minecraft 1.21.1 net.minecraft.client.util.math.MatrixStack (intermediary class_4587): only what
// Teldaza calls. A stack of JOML position matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Each entry keeps only a position matrix, unlike Minecraft's MatrixStack, which also keeps a
 * normal matrix that scale and rotate update.
 */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f()));
    }

    public void method_46416(float x, float y, float z) {
        stack.getLast().position.translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        stack.getLast().position.scale(x, y, z);
    }

    public void method_22907(Quaternionf rotation) {
        stack.getLast().position.rotate(rotation);
    }

    public void method_22903() {
        stack.addLast(new class_4665(new Matrix4f(stack.getLast().position)));
    }

    public void method_22909() {
        stack.removeLast();
    }

    public class_4665 method_23760() {
        return stack.getLast();
    }

    public static final class class_4665 {
        private final Matrix4f position;

        private class_4665(Matrix4f position) {
            this.position = position;
        }

        public Matrix4f method_23761() {
            return position;
        }
    }
}
