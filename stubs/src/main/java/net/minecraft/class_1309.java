// Stand-in for Minecraft 1.21.1 net.minecraft.entity.LivingEntity (intermediary class_1309): only what Teldaza and the launcher call.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Health, hands, head slot, attributes, and the item in use. */
public abstract class class_1309 extends class_1297 {
    final Map<class_6880<class_1320>, class_1324> attributes = new HashMap<>();
    private final EnumMap<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);
    private final EnumMap<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private float health = 20.0F;
    private class_1799 activeItem = class_1799.EMPTY;
    private class_1268 activeHand = class_1268.field_5808;
    private int itemUseTimeLeft;

    protected class_1309(class_1937 world) {
        super(world);
        for (class_6880<class_1320> attribute : List.of(class_5134.field_23719, class_5134.field_23728)) {
            attributes.put(attribute, new class_1324(attribute, attribute.value().defaultValue));
        }
    }

    /** null when the entity lacks that attribute. */
    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.get(attribute);
    }

    public class_1799 method_5998(class_1268 hand) {
        return hands.getOrDefault(hand, class_1799.EMPTY);
    }

    public class_1799 method_6047() {
        return method_5998(class_1268.field_5808);
    }

    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.EMPTY);
    }

    /** A null stack empties the hand. */
    public void setStackInHand(class_1268 hand, class_1799 stack) {
        hands.put(hand, stack == null ? class_1799.EMPTY : stack);
    }

    /** A null stack empties the slot. */
    public void equipStack(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack == null ? class_1799.EMPTY : stack);
    }

    public class_1306 method_6068() {
        return class_1306.field_6183;
    }

    /** Starts using the stack in that hand for the item's use time. */
    public void method_6019(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        if (stack.method_7960() || method_6115()) return;
        activeItem = stack;
        activeHand = hand;
        itemUseTimeLeft = stack.item().method_7881(stack, this);
    }

    public boolean method_6115() {
        return !activeItem.method_7960();
    }

    public class_1799 method_6030() {
        return activeItem;
    }

    /** Ticks until the item in use finishes. */
    public int useTicksLeft() {
        return itemUseTimeLeft;
    }

    public void method_6021() {
        activeItem = class_1799.EMPTY;
        itemUseTimeLeft = 0;
    }

    /** The player lets go of the item in use before its time ran out. */
    public void stopUsingItem() {
        if (method_6115()) activeItem.item().method_7840(activeItem, world, this, itemUseTimeLeft);
        method_6021();
    }

    /** Movement is not simulated beyond this: the entity moves by its velocity, which then decays. */
    public void method_6007() {
        x += velocity.field_1352;
        y += velocity.field_1351;
        z += velocity.field_1350;
        velocity = velocity.method_1021(0.91);
    }

    /** One game tick: the item in use, then movement. */
    public void tick() {
        tickActiveItem();
        method_6007();
    }

    /** The item in use ticks, and finishes when its time runs out. */
    private void tickActiveItem() {
        if (!method_6115()) return;
        // As in the game, the hand's stack stays in use while it holds the same item (a slot update may replace it).
        class_1799 inHand = method_5998(activeHand);
        if (inHand.method_7960() || inHand.item() != activeItem.item()) {
            method_6021();
            return;
        }
        activeItem = inHand;
        activeItem.item().method_7852(world, this, activeItem, itemUseTimeLeft);
        if (!method_6115()) return;
        if (--itemUseTimeLeft <= 0 && !world.field_9236) {
            class_1799 used = activeItem;
            class_1799 result = used.item().method_7861(used, world, this);
            method_6021();
            setStackInHand(activeHand, result);
        }
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0F;
    }

    public boolean method_5643(class_1282 source, float amount) {
        if (world.field_9236 || !method_5805()) return false;
        health = Math.max(0.0F, health - amount);
        if (health <= 0.0F) onDeath(source);
        return true;
    }

    /** Tells the server (its death listener) that this entity died. */
    void onDeath(class_1282 source) {
        MinecraftServer server = method_5682();
        if (server != null) server.deathListener.accept(this, source);
    }
}
