// Stand-in for Mojang Brigadier com.mojang.brigadier.suggestion.Suggestions: only what Teldaza and the launcher call.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The suggested texts, each replacing the input from one start position. */
public class Suggestions {
    private final int start;
    private final List<String> list;

    Suggestions(int start, List<String> list) {
        this.start = start;
        this.list = List.copyOf(list);
    }

    public int getStart() {
        return start;
    }

    public List<String> getList() {
        return list;
    }
}
