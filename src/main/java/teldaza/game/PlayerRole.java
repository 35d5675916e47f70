/*
 * Lists the match roles. Each carries a lowercase id, a display name, a class_124 chat colour and
 * a packed RGB int. The id feeds the translation keys, and fromId maps typed input back to a role.
 */
package teldaza.game;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_124;

/**
 * The three roles a player can have in a match.
 */
public enum PlayerRole {
    DEAF("deaf", "Sourd", class_124.field_1065, 0xFFAA00),
    MUTE("mute", "Muet", class_124.field_1076, 0xFF55FF),
    BLIND("blind", "Aveugle", class_124.field_1061, 0xFF5555);

    private final String id;
    private final String displayName;
    private final class_124 chatColor;
    private final int rgb;

    PlayerRole(String id, String displayName, class_124 chatColor, int rgb) {
        this.id = id;
        this.displayName = displayName;
        this.chatColor = chatColor;
        this.rgb = rgb;
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public class_124 chatColor() {
        return chatColor;
    }

    public int rgb() {
        return rgb;
    }

    /**
     * For BLIND this gives role.teldaza.blind, and taglineKey appends .tagline to it.
     */
    public String translationKey() {
        return "role.teldaza." + id;
    }

    public String taglineKey() {
        return translationKey() + ".tagline";
    }

    /**
     * Matching ignores case via Locale.ROOT and accepts either the id or the lowercased display
     * name, so "Muet" and "MUTE" both give MUTE. A null value throws.
     */
    public static Optional<PlayerRole> fromId(String value) {
        return switch (value.toLowerCase(Locale.ROOT)) {
            case "deaf", "sourd" -> Optional.of(DEAF);
            case "mute", "muet" -> Optional.of(MUTE);
            case "blind", "aveugle" -> Optional.of(BLIND);
            default -> Optional.empty();
        };
    }
}
