// Stand-in for Minecraft's MinecraftServer: registries, recipes, one level, players and commands; starting posts RegisterCommandsEvent and ServerStartedEvent.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Set<UUID> operators = new HashSet<>();

    public MinecraftServer() {
        Items.bootstrap();
        Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT, null);
        Enchantments.bootstrap(enchantments);
        registryAccess = new RegistryAccess(enchantments);
        recipeManager = new RecipeManager();
        overworld = new ServerLevel(this);
    }

    /**
     * Posts both events back to back, while the game posts RegisterCommandsEvent when it builds
     * its commands during data loading, well before ServerStartedEvent.
     */
    public void start() {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /**
     * Ticks only the one level and takes no BooleanSupplier, unlike the game's tickServer.
     */
    public void tickServer() { overworld.tick(); }

    public RegistryAccess registryAccess() { return registryAccess; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }

    public void op(GameProfile profile) { operators.add(profile.getId()); }

    /** Operators have level 4, everyone else 0. */
    public int getProfilePermissions(GameProfile profile) { return operators.contains(profile.getId()) ? 4 : 0; }
}
