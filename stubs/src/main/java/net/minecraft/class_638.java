// Stand-in for Minecraft 1.21.1 net.minecraft.client.world.ClientWorld (intermediary class_638): the client's copy
// of the dimension it is in. Particles and firework bursts are kept by class_1937.
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638(class_5321<class_1937> key) {
        super(key, true);
    }
}
