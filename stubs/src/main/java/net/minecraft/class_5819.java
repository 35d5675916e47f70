// Stand-in for Minecraft 1.21.1 net.minecraft.util.math.random.Random (intermediary class_5819): only what Teldaza and the launcher call.
package net.minecraft;

public interface class_5819 {
    int method_43048(int bound);

    static class_5819 method_43047() {
        java.util.Random random = new java.util.Random();
        return random::nextInt;
    }
}
