// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.NbtCompound (intermediary class_2487): only what Teldaza and the launcher call.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** 0 when the key is absent or does not hold a number. */
    public int method_10550(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    boolean isEmpty() {
        return values.isEmpty();
    }

    class_2487 copy() {
        class_2487 copy = new class_2487();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
