// Stand-in for Minecraft's CommandSourceStack: who runs a command, with which permission level; replies go to the player's chat.
package net.minecraft.commands;

import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel) { this.server = server; this.entity = entity; this.permissionLevel = permissionLevel; }

    public Entity getEntity() { return entity; }
    public MinecraftServer getServer() { return server; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /**
     * broadcastToAdmins is ignored here, whereas Minecraft also echoes the message to other
     * operators; failures also lose Minecraft's red styling.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { send(message.get()); }
    public void sendFailure(Component message) { send(message); }

    private void send(Component message) {
        if (entity instanceof ServerPlayer player) player.sendSystemMessage(message); else LogUtils.getLogger().info(message.getString());
    }
}
