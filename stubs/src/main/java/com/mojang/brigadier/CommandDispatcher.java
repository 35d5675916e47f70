// Stand-in for Mojang Brigadier com.mojang.brigadier.CommandDispatcher: only what Teldaza and the launcher call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * The command tree. Parsing walks it word by word: at each level a matching literal wins, else
 * the first argument that parses; nodes whose requirement fails for the source are not seen.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /** Unknown, incomplete or wrong input (or a failed requirement) throws; else the command's result. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().get(0);
            String message = parse.getContext().lastNode(0) == null ? "Unknown command" : "Incorrect argument for command";
            throw new CommandSyntaxException(new LiteralMessage(message), reader.getString(), reader.getCursor());
        }
        Command<S> command = parse.getContext().getCommand();
        if (command == null) {
            throw new CommandSyntaxException(new LiteralMessage("Unknown or incomplete command"), reader.getString(), reader.getCursor());
        }
        return command.run(parse.getContext());
    }

    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        List<CommandSyntaxException> errors = new ArrayList<>();
        CommandNode<S> node = root;
        while (true) {
            int start = reader.getCursor();
            CommandNode<S> next = null;
            Object value = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.isLiteral() || !child.canUse(source)) continue;
                try {
                    child.parse(reader);
                    next = child;
                    break;
                } catch (CommandSyntaxException mismatch) {
                    reader.setCursor(start);
                }
            }
            for (CommandNode<S> child : node.getChildren()) {
                if (next != null) break;
                if (child.isLiteral() || !child.canUse(source)) continue;
                try {
                    value = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"),
                                input, reader.getCursor());
                    }
                    next = child;
                } catch (CommandSyntaxException exception) {
                    errors.add(exception);
                    reader.setCursor(start);
                }
            }
            if (next == null) break;
            errors.clear();
            context.addNode(next, next.isLiteral() ? null : value);
            node = next;
            if (!reader.canRead() || node.getChildren().isEmpty()) break;
            reader.skip();
        }
        return new ParseResults<>(context, reader, errors);
    }

    /**
     * Completions of the word being typed (the line's last word): the line up to that word is parsed again, and each
     * child of the node where it ends that the source may use offers its own. Nothing when that part does not parse.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) throws CommandSyntaxException {
        String input = parse.getReader().getString();
        int start = input.lastIndexOf(' ') + 1;
        S source = parse.getContext().getSource();
        ParseResults<S> before = parse(input.substring(0, start), source);
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        if (before.getReader().canRead()) return builder.buildFuture();
        CommandNode<S> node = before.getContext().lastNode(0) == null ? root : before.getContext().lastNode(0);
        for (CommandNode<S> child : node.getChildren()) {
            if (child.canUse(source)) child.listSuggestions(before.getContext(), builder);
        }
        return builder.buildFuture();
    }
}
