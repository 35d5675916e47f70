// Stand-in for Mojang Brigadier com.mojang.brigadier.ParseResults: only what Teldaza and the launcher call.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

/** How far a line parsed: the context built, the reader (at what was left), and the errors met there. */
public class ParseResults<S> {
    private final CommandContext<S> context;
    private final StringReader reader;
    private final List<CommandSyntaxException> exceptions;

    ParseResults(CommandContext<S> context, StringReader reader, List<CommandSyntaxException> exceptions) {
        this.context = context;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    public CommandContext<S> getContext() {
        return context;
    }

    public StringReader getReader() {
        return reader;
    }

    public List<CommandSyntaxException> getExceptions() {
        return exceptions;
    }
}
