// Stand-in for Minecraft's ServerLevel: the server's world; each tick, players pick up the items they stand by.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) { super(false, server.registryAccess()); this.server = server; }

    public MinecraftServer getServer() { return server; }

    /**
     * Only does item pickup, with no pickup delay, where the game's tick also runs every entity.
     */
    public void tick() {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            AABB reach = new AABB(player.getX() - 1.3, player.getY() - .5, player.getZ() - 1.3, player.getX() + 1.3, player.getY() + 2.3, player.getZ() + 1.3);
            for (ItemEntity item : getEntitiesOfClass(ItemEntity.class, reach)) {
                if (player.getInventory().add(item.getItem())) entities.remove(item);
            }
        }
    }
}
