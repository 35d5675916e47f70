/*
 * Shows the custom name of a held note sheet as wrapped text on a board hung in front of the
 * player's body. The render method first asks heldMessage for the text and stops if there is none
 * or the player is invisible. It then pushes the pose, copies the body part's transform, moves the
 * board down and forward, and draws the board and the text at full brightness. drawMessage wraps
 * the text into short lines, picks a scale that fits them inside the padded board, and centres
 * each line. heldMessage is public and static, so it can be queried without a layer instance.
 */
package teldaza.client.render;

import teldaza.Teldaza;
import teldaza.item.TeldazaItems;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_9334;

import org.joml.Matrix4f;

/**
 * Draws the name of a held note sheet as text on a board shown in front of the
 * player's body.
 */
@Environment(EnvType.CLIENT)
public final class NoteSheetLayer extends class_3887<class_742, class_591<class_742>> {
  private static final class_2960 TEXTURE = Teldaza.id("textures/entity/note_board.png");
  private static final float PX = 1.0F / 16.0F;
  /**
   * Board size in model pixels. These values size both the baked cube and the text area, so the
   * text fit follows any change to them.
   */
  private static final int BOARD_WIDTH = 12;
  private static final int BOARD_HEIGHT = 16;
  private static final float BOARD_DOWN = 3.5F;
  private static final float BOARD_FORWARD = 9.0F;
  /**
   * Inset in pixels kept clear on each side; a 12-pixel width leaves 9.2 pixels for text and a
   * 16-pixel height leaves 13.2.
   */
  private static final float TEXT_PADDING = 1.4F;
  private static final float TEXT_GAP = 0.3F;
  /**
   * Upper bound on the text scale, so a short note is not enlarged to fill the board.
   */
  private static final float MAX_TEXT_SCALE = 0.02F;
  private static final int INK = 0xFF3A2E12;
  /**
   * Longest line that wrap produces; longer words are cut into pieces of this length.
   */
  private static final int MAX_LINE_CHARACTERS = 16;

  /**
   * The cube from -6,-8 with size 12 by 16 is centred on its pivot in x and y, which matches the
   * text being centred around the origin in drawMessage.
   */
  private final class_630 board = HeadAccessoryLayer.bake(-6.0F, -8.0F, -0.5F, BOARD_WIDTH, BOARD_HEIGHT, 1, 32, 32);

  public NoteSheetLayer(class_3883<class_742, class_591<class_742>> parent) {
    super(parent);
  }

  /**
   * The trimmed message on the sheet the player holds, if they hold one with
   * something written on it.
   */
  public static String heldMessage(class_1657 player) {
    // Hands are checked in enum order, and a sheet with no name or only whitespace falls through
    // to the next hand; null means there is nothing to show.
    for (class_1268 hand : class_1268.values()) {
      class_1799 stack = player.method_5998(hand);
      if (!stack.method_31574(TeldazaItems.NOTE_SHEET)) continue;
      class_2561 name = stack.method_57824(class_9334.field_49631);
      if (name == null) continue;
      String text = name.getString().strip();
      if (!text.isEmpty()) return text;
    }
    return null;
  }

  @Override
  public void method_4199(class_4587 poseStack, class_4597 buffers, int packedLight,
                          class_742 player, float limbSwing, float limbSwingAmount,
                          float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
    String message = heldMessage(player);
    if (message == null || player.method_5767()) return;

    poseStack.method_22903();
    // Hang the board in front of the body.
    method_17165().field_3391.method_22703(poseStack);
    // With PX this is 0.21875 down and 0.5625 toward negative z from the body part's pivot.
    poseStack.method_46416(0.0F, BOARD_DOWN * PX, -BOARD_FORWARD * PX);
    // Full brightness so the note stays readable in the dark.
    int light = 15728880;
    board.method_22698(poseStack, buffers.getBuffer(class_1921.method_23578(TEXTURE)), light, class_4608.field_21444);
    drawMessage(poseStack, buffers, light, message);
    poseStack.method_22909();
  }

  private void drawMessage(class_4587 poseStack, class_4597 buffers, int light, String message) {
    class_327 font = class_310.method_1551().field_1772;
    List<String> lines = wrap(message);
    // Vertical advance per line, in font units: the font's height field plus 2.
    int lineStep = font.field_2000 + 2;

    // Starts at 1 because wrap can return a single empty line of width 0, and the scale below
    // divides by this width.
    int widest = 1;
    for (String line : lines) widest = Math.max(widest, font.method_1727(line));

    // Fit both axes of the usable area (in model pixels) so a longer note
    // shrinks instead of crossing the board's edge.
    float availableWidth = (BOARD_WIDTH - TEXT_PADDING * 2) * PX;
    float availableHeight = (BOARD_HEIGHT - TEXT_PADDING * 2) * PX;
    // Example: the width budget is 9.2/16 = 0.575 and the height budget is 13.2/16 = 0.825. With a
    // widest line of 100 and 3 lines at a step of 11, the scale is min(0.02, 0.575/100, 0.825/33)
    // = min(0.02, 0.00575, 0.025) = 0.00575.
    float scale = Math.min(MAX_TEXT_SCALE, Math.min(availableWidth / widest,
        availableHeight / (lines.size() * lineStep)));

    poseStack.method_22903();
    // Applied before the scale, so this is 0.05 block units, past the board's front face at -0.5
    // pixels (-0.03125).
    poseStack.method_46416(0.0F, 0.0F, -0.05F);
    poseStack.method_22905(scale, scale, scale);
    Matrix4f matrix = poseStack.method_23760().method_23761();
    // Starts half the total text height above the centre so the lines sit centred vertically; each
    // x is minus half that line's width for horizontal centring.
    float y = -(lines.size() * lineStep) / 2.0F;
    for (String line : lines) {
      font.method_27521(line, -font.method_1727(line) / 2.0F, y, INK, false, matrix, buffers,
          class_327.class_6415.field_33993, 0, light);
      y += lineStep;
    }
    poseStack.method_22909();
  }

  /**
   * Greedy word wrap. A word longer than the limit first flushes the current line and is then cut
   * into 16-character lines; its remainder wraps like any word, so a 20-letter word gives one
   * 16-letter line plus 4 letters that start the next. Empty tokens from the split are skipped.
   * The result is never empty: if there are no words it holds one empty line.
   */
  private static List<String> wrap(String message) {
    List<String> lines = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (String word : message.split("\\s+")) {
      while (word.length() > MAX_LINE_CHARACTERS) {
        if (current.length() > 0) {
          lines.add(current.toString());
          current.setLength(0);
        }
        lines.add(word.substring(0, MAX_LINE_CHARACTERS));
        word = word.substring(MAX_LINE_CHARACTERS);
      }
      if (word.isEmpty()) continue;
      if (current.length() == 0) {
        current.append(word);
      } else if (current.length() + 1 + word.length() <= MAX_LINE_CHARACTERS) {
        current.append(' ').append(word);
      } else {
        lines.add(current.toString());
        current.setLength(0);
        current.append(word);
      }
    }
    if (current.length() > 0) lines.add(current.toString());
    return lines.isEmpty() ? List.of("") : lines;
  }
}
