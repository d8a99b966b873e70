// Stand-in for Minecraft's ServerPlayer: a player on the server, with its game mode, its command source and its client (null when none is connected).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final MinecraftServer server;
    public Minecraft client;

    /** A player appears at the world's spawn, the middle of the block at the origin. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        setPos(.5, 0, .5);
    }

    public MinecraftServer getServer() { return server; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this, server.getProfilePermissions(getGameProfile())); }

    public void sendSystemMessage(Component message) { if (client != null) client.receiveSystemMessage(message); }

    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }

    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
}
