// Stand-in for Mojang brigadier's ArgumentBuilder: a command node with its children, requirement and command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    protected abstract T getThis();

    /** Consumes this node's part of the input and returns the rest, or null when the input does not match. */
    public abstract String parse(String input, Map<String, Object> arguments);

    public T then(ArgumentBuilder<S, ?> argument) { children.add(argument); return getThis(); }
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }
    public T executes(Command<S> command) { this.command = command; return getThis(); }

    public List<ArgumentBuilder<S, ?>> getChildren() { return children; }
    public Predicate<S> getRequirement() { return requirement; }
    public Command<S> getCommand() { return command; }
}
