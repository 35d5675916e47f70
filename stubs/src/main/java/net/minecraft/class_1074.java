// Stand-in for Minecraft 1.21.1 net.minecraft.client.resource.language.I18n (intermediary class_1074): only what
// Teldaza calls. The client's language; the launcher loads it as the game's resource reload would.
package net.minecraft;

import java.util.IllegalFormatException;
import java.util.Map;

public class class_1074 {
    private static Map<String, String> language = Map.of();

    /** For the launcher: the translations of the selected language, key to format. */
    public static void setLanguage(Map<String, String> translations) {
        language = Map.copyOf(translations);
    }

    /** The format for key, or null when the language has none. */
    static String translation(String key) {
        return language.get(key);
    }

    /** What the client shows for a text: translated with the client's language. */
    static String visible(class_5348 text) {
        return text instanceof class_2561 translatable ? translatable.getString(class_1074::translation) : text.getString();
    }

    public static String method_4662(String key, Object... args) {
        String format = language.getOrDefault(key, key);
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + format;
        }
    }
}
