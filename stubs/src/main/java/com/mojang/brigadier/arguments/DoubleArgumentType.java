// Stand-in for Mojang Brigadier com.mojang.brigadier.arguments.DoubleArgumentType: only what Teldaza and the launcher call.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Any double, written with digits, '.' and a leading '-'. */
public class DoubleArgumentType implements ArgumentType<Double> {
    private DoubleArgumentType() {
    }

    /**
     * Only the unbounded form: Brigadier also has doubleArg(min) and doubleArg(min, max), whose
     * parse rejects values out of range.
     */
    public static DoubleArgumentType doubleArg() {
        return new DoubleArgumentType();
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && (Character.isDigit(reader.peek()) || reader.peek() == '.' || reader.peek() == '-')) reader.skip();
        String number = reader.getString().substring(start, reader.getCursor());
        if (number.isEmpty()) throw new CommandSyntaxException(new LiteralMessage("Expected double"), reader.getString(), start);
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException exception) {
            reader.setCursor(start);
            throw new CommandSyntaxException(new LiteralMessage("Invalid double '" + number + "'"), reader.getString(), start);
        }
    }
}
