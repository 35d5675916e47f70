// Stand-in for Minecraft 1.21.1 net.minecraft.util.math.BlockPos (intermediary class_2338): only what Teldaza and the launcher call.
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }
}
