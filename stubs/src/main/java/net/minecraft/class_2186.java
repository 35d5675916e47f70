// Stand-in for Minecraft 1.21.1 net.minecraft.command.argument.EntityArgumentType (intermediary class_2186): only what Teldaza and the launcher call.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A single player, given by name. */
public class class_2186 implements ArgumentType<class_2300> {
    private class_2186() {
    }

    public static class_2186 method_9305() {
        return new class_2186();
    }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, class_2300.class).getPlayer(context.getSource());
    }

    /**
     * Takes only letters, digits and underscores as a name, while the game's parser also accepts
     * @-selectors and UUIDs.
     */
    @Override
    public class_2300 parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && (Character.isLetterOrDigit(reader.peek()) || reader.peek() == '_')) reader.skip();
        if (reader.getCursor() == start) {
            throw new CommandSyntaxException(new LiteralMessage("Expected a player name"), reader.getString(), start);
        }
        return new class_2300(reader.getString().substring(start, reader.getCursor()));
    }
}
