// Stand-in for Minecraft's ServerPlayerGameMode: the player's game mode and block breaking with NeoForge's BlockDropsEvent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameType; }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        return true;
    }

    /** A creative player gets no drops. */
    public boolean destroyBlock(BlockPos pos) {
        // Posts no BlockEvent.BreakEvent and checks neither spectator nor adventure mode, unlike
        // the game, so any non-air block is removed.
        ServerLevel level = (ServerLevel) player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        if (player.isCreative()) return true;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack drop : state.getBlock().getDrops()) drops.add(new ItemEntity(level, pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5, drop));
        BlockDropsEvent event = NeoForge.EVENT_BUS.post(new BlockDropsEvent(level, pos, state, blockEntity, drops, player, player.getItemInHand(InteractionHand.MAIN_HAND)));
        if (!event.isCanceled()) event.getDrops().forEach(level::addFreshEntity);
        return true;
    }
}
