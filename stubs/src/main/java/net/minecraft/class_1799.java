// Stand-in for Minecraft 1.21.1 net.minecraft.item.ItemStack (intermediary class_1799): only what Teldaza and the launcher call.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1799 implements class_9322 {
    /** The empty stack (no item, count 0). */
    static final class_1799 EMPTY = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    /**
     * Damage is kept apart from the component map in this stub, while in the game it is itself a
     * data component, so here it never shows among the components.
     */
    private int damage;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    class_1792 item() {
        return item;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public boolean method_31574(class_1792 other) {
        return !method_7960() && item == other;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    public int method_7936() {
        return item == null ? 0 : item.maxDamage;
    }

    public int method_7919() {
        return damage;
    }

    /** Clamped to 0..max damage. */
    public void method_7974(int damage) {
        this.damage = Math.max(0, Math.min(method_7936(), damage));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    /** Sets a component and returns its previous value; a null value removes it. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) {
        return (T) components.remove(type);
    }

    /**
     * An empty stack is still copied as a new stack in this stub, whereas the game returns its
     * shared empty stack.
     */
    public class_1799 copy() {
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    /** "count item", then damage and components when present, e.g. "1 teldaza:sonophone damage=15/3000". */
    @Override
    public String toString() {
        if (method_7960()) return "0 air";
        StringBuilder out = new StringBuilder().append(count).append(' ').append(item);
        if (damage > 0) out.append(" damage=").append(damage).append('/').append(method_7936());
        components.forEach((type, value) -> out.append(' ').append(type).append('=')
                .append(value instanceof class_2561 text ? text.getString() : value));
        return out.toString();
    }
}
