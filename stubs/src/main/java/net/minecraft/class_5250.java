// Stand-in for Minecraft 1.21.1 net.minecraft.text.MutableText (intermediary class_5250): only what Teldaza and the launcher call.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27693(String literal) {
        return method_10852(class_2561.method_43470(literal));
    }

    /** Formattings are not kept: nothing reads them back (getString is the plain text). */
    public class_5250 method_27692(class_124 format) {
        return this;
    }

    /**
     * Like method_27692, this ignores every format, whereas Minecraft's MutableText applies them
     * to its style.
     */
    public class_5250 method_27695(class_124... formats) {
        return this;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString(Function<String, String> translations) {
        StringBuilder out = new StringBuilder();
        if (literal != null) {
            out.append(literal);
        } else {
            String format = translations.apply(key);
            // A missing translation shows the key with the arguments listed in brackets, whereas
            // Minecraft uses the key itself as the pattern.
            if (format == null) {
                out.append(key);
                if (args.length > 0) {
                    out.append('[');
                    for (int i = 0; i < args.length; i++) {
                        out.append(i > 0 ? ", " : "").append(render(args[i], translations));
                    }
                    out.append(']');
                }
            } else {
                out.append(substitute(format, translations));
            }
        }
        for (class_2561 sibling : siblings) out.append(sibling.getString(translations));
        return out.toString();
    }

    private String substitute(String format, Function<String, String> translations) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) {
                out.append(c);
                continue;
            }
            char n = format.charAt(i + 1);
            if (n == '%') {
                out.append('%');
                i++;
            } else if (n == 's') {
                // An argument past the end gives empty text here, where Minecraft treats the
                // translation as malformed.
                out.append(next < args.length ? render(args[next], translations) : "");
                next++;
                i++;
            } else {
                int end = format.indexOf("$s", i);
                if (end > i + 1 && format.substring(i + 1, end).chars().allMatch(Character::isDigit)) {
                    int index = Integer.parseInt(format.substring(i + 1, end)) - 1;
                    out.append(index >= 0 && index < args.length ? render(args[index], translations) : "");
                    i = end + 1;
                } else {
                    out.append(c);
                }
            }
        }
        return out.toString();
    }

    private static String render(Object arg, Function<String, String> translations) {
        return arg instanceof class_2561 text ? text.getString(translations) : String.valueOf(arg);
    }
}
