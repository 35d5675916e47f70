/*
 * Item for MUTE players that stores text in its field_49631 component. Using it hands that text to
 * NoteSheetClientBridge on the side where field_9236 is true. Its tooltip shows the text above a
 * fixed translated hint.
 */
package teldaza.item;

import teldaza.game.PlayerRole;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_9334;

public final class NoteSheetItem extends class_1792 {
    public NoteSheetItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (!RoleItemGuard.canUse(player, PlayerRole.MUTE)) {
            return class_1271.method_22430(stack);
        }

        // A stack without the component opens with method_43473() instead of null.
        class_2561 text = stack.method_57824(class_9334.field_49631);
        if (level.field_9236) {
            NoteSheetClientBridge.open(hand, text == null ? class_2561.method_43473() : text);
        }
        return class_1271.method_29237(stack, level.field_9236);
    }

    @Override
    public void method_7851(
            class_1799 stack,
            class_1792.class_9635 context,
            List<class_2561> tooltip,
            class_1836 flag
    ) {
        class_2561 text = stack.method_57824(class_9334.field_49631);
        // Blank or missing text adds no line, while the tooltip.teldaza.note_sheet hint is added
        // either way, so the tooltip always has at least one line.
        if (text != null && !text.getString().isBlank()) {
            tooltip.add(text.method_27661().method_27692(class_124.field_1080));
        }
        tooltip.add(class_2561.method_43471("tooltip.teldaza.note_sheet").method_27692(class_124.field_1063));
    }
}
