// Stand-in for Minecraft's LocalPlayer: the client's own player, in the client's level.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, GameProfile profile) { super(level, profile); }

    /** The game mode is the one the server holds for this player. */
    @Override public boolean isCreative() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        return connection != null && connection.serverPlayer().isCreative();
    }
}
