// Stand-in for Mojang brigadier's RequiredArgumentBuilder: a named greedy-string argument, which takes the rest of the input.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Map;

public class RequiredArgumentBuilder<S> extends ArgumentBuilder<S, RequiredArgumentBuilder<S>> {
    private final String name;

    private RequiredArgumentBuilder(String name) { this.name = name; }

    public static <S> RequiredArgumentBuilder<S> argument(String name, StringArgumentType type) { return new RequiredArgumentBuilder<>(name); }

    @Override protected RequiredArgumentBuilder<S> getThis() { return this; }

    @Override public String parse(String input, Map<String, Object> arguments) { arguments.put(name, input); return ""; }
}
