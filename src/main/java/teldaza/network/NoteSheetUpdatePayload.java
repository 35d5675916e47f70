/*
 * Sends text from client to server for the note sheet held in the hand the flag picks. The server
 * stores the text on that stack, or clears it when the text is blank.
 */
package teldaza.network;

import teldaza.Teldaza;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record NoteSheetUpdatePayload(boolean offHand, String text) implements class_8710 {
    /**
     * This is both the codec's string bound and the constructor's cap, so any text a constructed
     * payload holds fits the encoded limit.
     */
    public static final int MAX_LENGTH = 120;
    public static final class_8710.class_9154<NoteSheetUpdatePayload> TYPE = new class_8710.class_9154<>(Teldaza.id("note_sheet_update"));
    public static final class_9139<class_9129, NoteSheetUpdatePayload> CODEC = new class_9139<>() {
        @Override
        public NoteSheetUpdatePayload decode(class_9129 buf) {
            return new NoteSheetUpdatePayload(buf.readBoolean(), buf.method_10800(MAX_LENGTH));
        }

        @Override
        public void encode(class_9129 buf, NoteSheetUpdatePayload value) {
            buf.method_52964(value.offHand());
            buf.method_10788(value.text(), MAX_LENGTH);
        }
    };

    public NoteSheetUpdatePayload {
        // Stripping happens before truncation, so "  hi  " becomes "hi", and 130 non-space
        // characters keep the first 120.
        text = text == null ? "" : text.strip();
        if (text.length() > MAX_LENGTH) text = text.substring(0, MAX_LENGTH);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
