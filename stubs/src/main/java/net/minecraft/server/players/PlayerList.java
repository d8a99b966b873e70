// Stand-in for Minecraft's PlayerList: the joined players; joining posts OnDatapackSyncEvent and respawning posts PlayerEvent.Clone.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) { return players.stream().filter(p -> p.getGameProfile().getId().equals(id)).findFirst().orElse(null); }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(this, player));
    }

    public void remove(ServerPlayer player) { players.remove(player); }

    /** The new player starts with an empty inventory and no persistent data of its own. */
    public ServerPlayer respawn(ServerPlayer player) {
        ServerPlayer respawned = new ServerPlayer(server, server.overworld(), player.getGameProfile());
        respawned.client = player.client;
        respawned.setGameMode(player.gameMode.getGameModeForPlayer());
        players.set(players.indexOf(player), respawned);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, player, true));
        return respawned;
    }
}
