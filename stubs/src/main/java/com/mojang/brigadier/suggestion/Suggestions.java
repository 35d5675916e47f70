// Stand-in for Mojang Brigadier com.mojang.brigadier.suggestion.Suggestions: only what Teldaza and the launcher call.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** What a completion offers, sorted ignoring case as the game lists it. */
public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = list.stream().sorted(String.CASE_INSENSITIVE_ORDER).toList();
    }

    public List<String> getList() {
        return list;
    }
}
