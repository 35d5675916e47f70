// Stand-in for Minecraft 1.21.1 net.minecraft.entity.attribute.EntityAttributeInstance (intermediary class_1324): only what Teldaza and the launcher call.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** A base value and modifiers by id. */
public class class_1324 {
    private final class_6880<class_1320> attribute;
    private final double baseValue;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    class_1324(class_6880<class_1320> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public boolean method_6196(class_2960 id) {
        return modifiers.containsKey(id);
    }

    public boolean method_6200(class_2960 id) {
        return modifiers.remove(id) != null;
    }

    /** A second modifier with the same id is refused, as in the game. */
    public void method_26835(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute: " + modifier.id());
        }
    }

    /** base, multiplied by (1 + value) for each ADD_MULTIPLIED_TOTAL modifier. */
    public double getValue() {
        double value = baseValue;
        for (class_1322 modifier : modifiers.values()) {
            if (modifier.operation() == class_1322.class_1323.field_6331) value *= 1.0 + modifier.value();
        }
        return value;
    }

    /** The client's copy takes the server's modifiers, as the game's attribute packet carries them. */
    public void syncFrom(class_1324 server) {
        modifiers.clear();
        modifiers.putAll(server.modifiers);
    }

    @Override
    public String toString() {
        return attribute.value() + "=" + getValue() + " modifiers=" + modifiers.keySet();
    }
}
