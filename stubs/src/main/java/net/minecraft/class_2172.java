// Stand-in for Minecraft 1.21.1 net.minecraft.command.CommandSource (intermediary class_2172): only what Teldaza and the launcher call.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface class_2172 {
    /** Suggests each candidate that starts with what was typed (ignoring case). */
    static CompletableFuture<Suggestions> method_9253(String[] candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }
}
