// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.widget.Widget (intermediary class_8021): only what Teldaza
// calls.
package net.minecraft;

public interface class_8021 {
    void method_46421(int x);

    void method_46419(int y);
}
