// Stand-in for Mojang brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException: only the members this mod calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /** Internal: the stand-in keeps only the message (no exception types). */
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
