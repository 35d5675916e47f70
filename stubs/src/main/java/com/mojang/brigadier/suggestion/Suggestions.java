// Stand-in for Mojang Brigadier com.mojang.brigadier.suggestion.Suggestions: only what Teldaza and the launcher call.
package com.mojang.brigadier.suggestion;

/** The result of a suggestion provider; nothing here reads it back. */
public class Suggestions {
}
