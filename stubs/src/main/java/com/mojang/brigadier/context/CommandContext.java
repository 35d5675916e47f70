// Stand-in for Mojang Brigadier com.mojang.brigadier.context.CommandContext: only what Teldaza and the launcher call.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The source, the parsed arguments by name, the nodes passed and the command to run. */
public class CommandContext<S> {
    private final S source;
    final Map<String, Object> arguments = new LinkedHashMap<>();
    final List<CommandNode<S>> nodes = new ArrayList<>();
    Command<S> command;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName() + ", not " + type);
        }
        return type.cast(value);
    }

    public Command<S> getCommand() {
        return command;
    }

    /** Records a node the parse went through and its parsed value (null for a literal). */
    public void addNode(CommandNode<S> node, Object value) {
        nodes.add(node);
        if (value != null) arguments.put(node.getName(), value);
        command = node.getCommand();
    }

    /** The last node passed, or null before any. */
    public CommandNode<S> lastNode(int fromEnd) {
        int index = nodes.size() - 1 - fromEnd;
        return index >= 0 ? nodes.get(index) : null;
    }
}
