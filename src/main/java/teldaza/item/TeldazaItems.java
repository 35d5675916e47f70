/*
 * Registers six items and one item group. The item fields are filled when the class initialises,
 * each through the private register(id, item), which files the item under Teldaza.id(id) and
 * returns the registration result. Calling the public register() therefore registers every item
 * first, then creates the group under GROUP_KEY and lists the items in it.
 */
package teldaza.item;

import teldaza.Teldaza;
import teldaza.game.PlayerRole;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class TeldazaItems {
    public static final class_1792 BLIND_CANE = register("blind_cane", new class_1792(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 NOTE_SHEET = register("note_sheet", new NoteSheetItem(new class_1792.class_1793().method_7889(1)));
    /**
     * Only the sonophone gets method_7895(3000); every item here is built with method_7889(1).
     */
    public static final class_1792 SONOPHONE = register("sonophone", new SonophoneItem(new class_1792.class_1793().method_7889(1).method_7895(3000)));
    /**
     * MONOCLE and HEARING_AID share HeadAccessoryItem and differ only in the role allowed to use
     * them.
     */
    public static final class_1792 MONOCLE = register("monocle", new HeadAccessoryItem(new class_1792.class_1793().method_7889(1), PlayerRole.BLIND));
    public static final class_1792 MEGAPHONE = register("megaphone", new MegaphoneItem(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 HEARING_AID = register("hearing_aid", new HeadAccessoryItem(new class_1792.class_1793().method_7889(1), PlayerRole.DEAF));

    public static final class_5321<class_1761> GROUP_KEY =
            class_5321.method_29179(class_7924.field_44688, Teldaza.id("items"));

    private TeldazaItems() {
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_44687, GROUP_KEY.method_29177(), FabricItemGroup.builder()
                .method_47321(class_2561.method_43471("itemGroup.teldaza"))
                .method_47320(() -> new class_1799(BLIND_CANE))
                .method_47324());
        // Entries appear in the order they are added below.
        ItemGroupEvents.modifyEntriesEvent(GROUP_KEY).register(entries -> {
            entries.method_45421(BLIND_CANE);
            entries.method_45421(NOTE_SHEET);
            entries.method_45421(SONOPHONE);
            entries.method_45421(MONOCLE);
            entries.method_45421(MEGAPHONE);
            entries.method_45421(HEARING_AID);
        });
    }

    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, Teldaza.id(id), item);
    }
}
