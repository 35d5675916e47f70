/*
 * Lets the player edit the text of the note sheet held in a given hand and sends the result to the
 * server. The init method builds a centred text box, capped at the payload's maximum length and
 * filled with the current text, plus Done, Clear and Cancel buttons. Done and Clear both go
 * through save, which sends the payload and closes. Closing returns to the parent screen.
 */
package teldaza.client.screen;

import teldaza.network.NoteSheetUpdatePayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Small editing surface for the name shown through a held note sheet. */
@Environment(EnvType.CLIENT)
public final class NoteSheetScreen extends class_437 {
  private final class_437 parent;
  private final class_1268 hand;
  /**
   * Kept as a plain string because the text box takes strings; any styling on the original text is
   * dropped here.
   */
  private final String initialText;
  private class_342 text;

  public NoteSheetScreen(class_437 parent, class_1268 hand, class_2561 initialText) {
    super(class_2561.method_43471("screen.teldaza.note_sheet.title"));
    this.parent = parent;
    this.hand = hand;
    this.initialText = initialText.getString();
  }

  @Override
  protected void method_25426() {
    // The box is at most 320 wide, with at least 20 pixels of margin on each side; a 300-wide
    // window gives a width of 260.
    int boxWidth = Math.min(320, field_22789 - 40);
    text = method_37063(new class_342(field_22793, (field_22789 - boxWidth) / 2, field_22790 / 2 - 20, boxWidth, 20,
        class_2561.method_43471("screen.teldaza.note_sheet.text")));
    // Input stops at the length the server keeps.
    text.method_1880(NoteSheetUpdatePayload.MAX_LENGTH);
    // The limit is set before the text is filled in, so the initial text goes in under the length
    // cap.
    text.method_1852(initialText);
    method_48265(text);
    // The three 100-wide buttons sit at -154, -50 and +54 from the centre, leaving 4-pixel gaps
    // between them.
    method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> save())
        .method_46434(field_22789 / 2 - 154, field_22790 / 2 + 18, 100, 20).method_46431());
    method_37063(class_4185.method_46430(class_2561.method_43471("screen.teldaza.note_sheet.clear"), button -> {
      // Clear empties the box and saves at once, so the server receives an empty string.
      text.method_1852("");
      save();
    }).method_46434(field_22789 / 2 - 50, field_22790 / 2 + 18, 100, 20).method_46431());
    method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), button -> method_25419())
        .method_46434(field_22789 / 2 + 54, field_22790 / 2 + 18, 100, 20).method_46431());
  }

  private void save() {
    // The sheet is identified by the hand chosen when the screen opened, sent as whether it is
    // the off hand.
    ClientPlayNetworking.send(new NoteSheetUpdatePayload(hand == class_1268.field_5810, text.method_1882()));
    // Sends even when the text is unchanged, then returns to the parent screen.
    method_25419();
  }

  @Override
  public void method_25419() {
    // Goes back to the screen that opened this one instead of leaving the menus.
    field_22787.method_1507(parent);
  }

  @Override
  public boolean method_25421() {
    return false;
  }

  @Override
  public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
    method_25420(graphics, mouseX, mouseY, partialTick);
    graphics.method_27534(field_22793, field_22785, field_22789 / 2, field_22790 / 2 - 52, 0xFFFFFF);
    graphics.method_27534(field_22793, class_2561.method_43471("screen.teldaza.note_sheet.hint"),
        field_22789 / 2, field_22790 / 2 - 38, 0xA0A0A0);
    super.method_25394(graphics, mouseX, mouseY, partialTick);
  }
}
