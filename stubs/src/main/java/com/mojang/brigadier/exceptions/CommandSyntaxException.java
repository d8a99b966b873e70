// Stand-in for Mojang brigadier's CommandSyntaxException: an input that no command matches.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
