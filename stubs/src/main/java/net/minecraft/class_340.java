// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.hud.DebugHud (intermediary class_340): only what Teldaza
// calls. Whether the F3 screen is shown.
package net.minecraft;

public class class_340 {
    private boolean showDebugHud;

    class_340() {
    }

    public boolean method_53536() {
        return showDebugHud;
    }

    public void method_53539() {
        showDebugHud = !showDebugHud;
    }
}
