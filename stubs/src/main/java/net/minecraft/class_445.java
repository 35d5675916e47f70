// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.CreditsScreen (intermediary class_445): only the type
// Teldaza tests the open screen against; nothing here shows it.
package net.minecraft;

public class class_445 extends class_437 {
    private class_445() {
        super(class_2561.method_43473());
    }
}
