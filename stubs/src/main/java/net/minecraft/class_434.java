// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screen.DownloadingTerrainScreen (intermediary class_434):
// shown while the world loads after a join or a dimension change; closes itself once shouldClose says so.
package net.minecraft;

import java.util.function.BooleanSupplier;

public class class_434 extends class_437 {
    private final BooleanSupplier shouldClose;

    public class_434(BooleanSupplier shouldClose) {
        super(class_2561.method_43473());
        this.shouldClose = shouldClose;
    }

    @Override
    public void method_25393() {
        if (shouldClose.getAsBoolean()) {
            method_25419();
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
