// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.CreditsScreen (intermediary class_445): shown after
// leaving the End; closing it runs the finish action (which goes on to the world).
package net.minecraft;

public class class_445 extends class_437 {
    private final Runnable finishAction;

    public class_445(Runnable finishAction) {
        super(class_2561.method_43473());
        this.finishAction = finishAction;
    }

    @Override
    public void method_25419() {
        finishAction.run();
    }
}
