// Stand-in for Minecraft 1.21.1 net.minecraft.util.TypedActionResult (intermediary class_1271): only what Teldaza and the launcher call.
package net.minecraft;

/** The outcome of using an item ("SUCCESS", "CONSUME" or "PASS") and the stack the hand holds afterwards. */
public final class class_1271<T> {
    private final String result;
    private final T value;

    private class_1271(String result, T value) {
        this.result = result;
        this.value = value;
    }

    public static <T> class_1271<T> method_22428(T value) {
        return new class_1271<>("CONSUME", value);
    }

    public static <T> class_1271<T> method_22430(T value) {
        return new class_1271<>("PASS", value);
    }

    /** swingHand is true on the client, which shows the swing; the server side consumes. */
    public static <T> class_1271<T> method_29237(T value, boolean swingHand) {
        return new class_1271<>(swingHand ? "SUCCESS" : "CONSUME", value);
    }

    public String result() {
        return result;
    }

    public T value() {
        return value;
    }
}
