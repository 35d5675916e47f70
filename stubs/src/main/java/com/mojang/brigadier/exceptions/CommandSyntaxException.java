// Stand-in for Mojang Brigadier com.mojang.brigadier.exceptions.CommandSyntaxException: only what Teldaza and the launcher call.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    /** With the input and the position where it went wrong. */
    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, then "at position N: <input up to N><--[HERE]" when the input is known. */
    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return message.getString();
        int position = Math.min(cursor, input.length());
        return message.getString() + " at position " + position + ": " + input.substring(0, position) + "<--[HERE]";
    }
}
