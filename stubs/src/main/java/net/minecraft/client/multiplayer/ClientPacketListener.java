// Stand-in for Minecraft's ClientPacketListener: the client's connection to the integrated server.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final MinecraftServer server;
    private final UUID playerId;

    public ClientPacketListener(MinecraftServer server, UUID playerId) { this.server = server; this.playerId = playerId; }

    /** The server's player for this client. */
    public ServerPlayer serverPlayer() { return server.getPlayerList().getPlayer(playerId); }

    /** Runs a command, given without its slash, on the server as this client's player. */
    public void sendCommand(String command) { server.getCommands().performPrefixedCommand(serverPlayer().createCommandSourceStack(), command); }
}
