// Stand-in for Mojang Brigadier com.mojang.brigadier.suggestion.SuggestionsBuilder: only what Teldaza and the launcher call.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/** Collects suggestions for the input from start on (what the user is typing). */
public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> suggestions = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getRemaining() {
        return input.substring(start);
    }

    public String getRemainingLowerCase() {
        return getRemaining().toLowerCase(Locale.ROOT);
    }

    /** Adds text, unless it equals what was already typed or was suggested before. */
    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(getRemaining()) && !suggestions.contains(text)) suggestions.add(text);
        return this;
    }

    public Suggestions build() {
        return new Suggestions(suggestions);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
