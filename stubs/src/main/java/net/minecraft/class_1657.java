// Stand-in for Minecraft 1.21.1 net.minecraft.entity.player.PlayerEntity (intermediary class_1657): only what Teldaza and the launcher call.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1796 cooldowns = new class_1796();
    /** The main inventory, as a plain list of stacks (the host puts what a player is given there). */
    public final java.util.List<class_1799> inventory = new java.util.ArrayList<>();

    protected class_1657(class_1937 world, GameProfile profile) {
        super(world);
        this.profile = profile;
        this.uuid = profile.getId();
        this.eyeHeight = 1.62F;
        attributes.put(class_5134.field_23719, new class_1324(class_5134.field_23719, 0.1));
    }

    public GameProfile method_7334() {
        return profile;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    public class_1796 method_7357() {
        return cooldowns;
    }

    /** Uses the stack in that hand (unless its item is cooling down); the hand then holds the result's stack. */
    public class_1271<class_1799> useItem(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        if (stack.method_7960() || cooldowns.method_7904(stack.item())) return class_1271.method_22430(stack);
        class_1271<class_1799> result = stack.item().method_7836(world, this, hand);
        setStackInHand(hand, result.value());
        return result;
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }
}
