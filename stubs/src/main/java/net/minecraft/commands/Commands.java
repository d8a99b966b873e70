// Stand-in for Minecraft's Commands: the dispatcher, its node builders, and running a typed command with vanilla's failure replies.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static RequiredArgumentBuilder<CommandSourceStack> argument(String name, StringArgumentType type) { return RequiredArgumentBuilder.argument(name, type); }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** A leading slash is dropped. A command that throws is reported to its source and counts as 0. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (Exception e) {
            LogUtils.getLogger().warn("Command exception: /{}: {}", input, e.toString());
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }
}
