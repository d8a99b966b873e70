// Stand-in for Mojang brigadier's LiteralArgumentBuilder: a node matching one fixed word.
package com.mojang.brigadier.builder;

import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    @Override protected LiteralArgumentBuilder<S> getThis() { return this; }

    @Override public String parse(String input, Map<String, Object> arguments) {
        int end = input.indexOf(' ');
        if (!(end < 0 ? input : input.substring(0, end)).equals(literal)) return null;
        // Extra spaces after the word are skipped; brigadier takes exactly one separator.
        return end < 0 ? "" : input.substring(end + 1).strip();
    }
}
