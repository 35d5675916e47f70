/*
 * Draws a small textured box on the player's head for the stack in the head equipment slot, when
 * that stack matches one of the accessory entries. Each entry holds an item, a texture, a box
 * baked once when the layer is built, and an offset in model pixels. On each render call the layer
 * reads the slot and finds the first entry whose item matches. It then copies the head part's
 * transform onto the pose stack, shifts by the offset, and draws the box inside its own push and
 * pop. The static bake helper also builds the board used by NoteSheetLayer.
 */
package teldaza.client.render;

import teldaza.Teldaza;
import teldaza.item.TeldazaItems;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;

/**
 * Renders accessories worn in the head slot as small pixel models attached to
 * the head of the player model.
 */
@Environment(EnvType.CLIENT)
public final class HeadAccessoryLayer extends class_3887<class_742, class_591<class_742>> {
  /**
   * Converts model pixels to block units, so an offset of -4.0 becomes -0.25.
   */
  private static final float PX = 1.0F / 16.0F;

  /**
   * Entries are checked in list order and only the first match is drawn, so an item listed twice
   * would only ever use its first entry. Offsets are in pixels from the head part's pivot.
   */
  private final List<Accessory> accessories = List.of(
      new Accessory(TeldazaItems.MONOCLE, Teldaza.id("textures/entity/monocle.png"),
          bake(-2.0F, -2.0F, -0.5F, 4, 4, 1, 16, 16), -2.0F, -4.0F, -4.4F),
      new Accessory(TeldazaItems.HEARING_AID, Teldaza.id("textures/entity/hearing_aid.png"),
          bake(-0.5F, -1.5F, -1.5F, 1, 3, 3, 16, 16), -4.4F, -4.0F, 0.5F));

  public HeadAccessoryLayer(class_3883<class_742, class_591<class_742>> parent) {
    super(parent);
  }

  /**
   * Builds a mesh with one cuboid child named "part" at texture offset 0,0, bakes it at the given
   * texture size and returns that child. The origin is the box's lowest corner relative to the
   * pivot, so an origin of -2 with a width of 4 spans -2 to 2 and centres the box. Callers here
   * bake once and keep the result in a field.
   */
  static class_630 bake(float originX, float originY, float originZ, int width, int height, int depth,
                        int textureWidth, int textureHeight) {
    class_5609 mesh = new class_5609();
    mesh.method_32111().method_32117("part",
        class_5606.method_32108().method_32101(0, 0).method_32097(originX, originY, originZ, width, height, depth),
        class_5603.field_27701);
    return class_5607.method_32110(mesh, textureWidth, textureHeight).method_32109().method_32086("part");
  }

  @Override
  public void method_4199(class_4587 poseStack, class_4597 buffers, int packedLight,
                          class_742 player, float limbSwing, float limbSwingAmount,
                          float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
    // An empty stack returns at once; otherwise at most one accessory is drawn, because the loop
    // returns after the first match.
    class_1799 worn = player.method_6118(class_1304.field_6169);
    if (worn.method_7960()) return;
    for (Accessory accessory : accessories) {
      if (!worn.method_31574(accessory.item())) continue;
      // The translation and head transform are applied between this push and the pop below, so
      // they do not carry over to later layers; the pop must stay before the return.
      poseStack.method_22903();
      // Take on the transform of the head part so the accessory moves with that part.
      method_17165().field_3398.method_22703(poseStack);
      poseStack.method_46416(accessory.x() * PX, accessory.y() * PX, accessory.z() * PX);
      class_4588 consumer = buffers.getBuffer(class_1921.method_23578(accessory.texture()));
      accessory.part().method_22698(poseStack, consumer, packedLight, class_4608.field_21444);
      poseStack.method_22909();
      return;
    }
  }

  /**
   * The x, y and z values are model pixels and only become block units when multiplied by PX in
   * the render method.
   */
  @Environment(EnvType.CLIENT)
  private record Accessory(class_1792 item, class_2960 texture, class_630 part, float x,
                           float y, float z) {
  }
}
