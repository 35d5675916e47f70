// Stand-in for Minecraft 1.21.1 net.minecraft.client.network.ClientPlayerEntity (intermediary class_746): the local
// player. Its movement input comes from the W/S and A/D keys, slowed while an item is in use.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import org.lwjgl.glfw.GLFW;

public class class_746 extends class_742 {
    /** This tick's input, -1..1: forward (W positive) and sideways (A positive), after slowdowns. */
    public float movementForward;
    public float movementSideways;

    public class_746(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    @Override
    public void method_6007() {
        movementForward = axis(GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_S);
        movementSideways = axis(GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_D);
        // Using an item (eating, drawing a bow...) slows walking to a fifth.
        if (method_6115()) {
            movementSideways *= 0.2F;
            movementForward *= 0.2F;
        }
        super.method_6007();
    }

    private static float axis(int positiveKey, int negativeKey) {
        return (class_3675.method_15987(0L, positiveKey) ? 1.0F : 0.0F) - (class_3675.method_15987(0L, negativeKey) ? 1.0F : 0.0F);
    }
}
