// Stand-in for Minecraft's PlayerList: the joined players, and those who left kept as a save; joining posts OnDatapackSyncEvent and respawning posts PlayerEvent.Clone.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /** What the world saves of players who left, restored when they join again. */
    private final Map<UUID, ServerPlayer> saved = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) { return players.stream().filter(p -> p.getGameProfile().getId().equals(id)).findFirst().orElse(null); }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(this, player));
    }

    public ServerPlayer getPlayerForLogin(GameProfile profile) {
        ServerPlayer player = saved.remove(profile.getId());
        return player != null ? player : new ServerPlayer(server, server.overworld(), profile);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        saved.put(player.getGameProfile().getId(), player);
    }

    /** The new player starts with an empty inventory and no persistent data of its own. */
    public ServerPlayer respawn(ServerPlayer player) {
        ServerPlayer respawned = new ServerPlayer(server, server.overworld(), player.getGameProfile());
        respawned.client = player.client;
        respawned.setGameMode(player.gameMode.getGameModeForPlayer());
        players.set(players.indexOf(player), respawned);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, player));
        return respawned;
    }
}
