// Stand-in for Fabric API's FabricItemGroupEntries: a creative tab's entries, in the order added.
// The launcher makes one, fires the tab's ItemGroupEvents.modifyEntriesEvent with it and reads the stacks.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1761;
import net.minecraft.class_1799;

public final class FabricItemGroupEntries implements class_1761.class_7704 {
    private final List<class_1799> displayStacks = new ArrayList<>();

    @Override
    public void accept(class_1799 stack) {
        displayStacks.add(stack);
    }

    public List<class_1799> getDisplayStacks() {
        return Collections.unmodifiableList(displayStacks);
    }
}
