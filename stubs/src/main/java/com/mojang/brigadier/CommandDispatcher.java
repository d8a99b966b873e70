// Stand-in for Mojang brigadier's CommandDispatcher: walks literal and greedy-string nodes and runs the last one's command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> nodes = roots;
        ArgumentBuilder<S, ?> node = null;
        String rest = input.strip();
        while (!rest.isEmpty()) {
            ArgumentBuilder<S, ?> next = null;
            // The first child that matches is kept, with no backtracking, unlike brigadier, which
            // tries every child and keeps the best parse.
            for (ArgumentBuilder<S, ?> child : nodes) {
                String after = child.getRequirement().test(source) ? child.parse(rest, arguments) : null;
                if (after != null) { next = child; rest = after; break; }
            }
            if (next == null) break;
            node = next;
            nodes = next.getChildren();
        }
        if (node == null || !rest.isEmpty() || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
