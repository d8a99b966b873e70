// Stand-in for Minecraft's Block: its default state, its block entity and whether it drops its own item.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState = new BlockState(this);
    private final BiFunction<BlockPos, BlockState, BlockEntity> blockEntity;
    private final boolean dropsItself;

    public Block(BiFunction<BlockPos, BlockState, BlockEntity> blockEntity, boolean dropsItself) { this.blockEntity = blockEntity; this.dropsItself = dropsItself; }

    public BlockState defaultBlockState() { return defaultState; }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return blockEntity == null ? null : blockEntity.apply(pos, state); }

    /**
     * Vanilla takes drops from the block's loot table, while here a block drops one of its own
     * item or nothing.
     */
    public List<ItemStack> getDrops() { return dropsItself && Item.BY_BLOCK.containsKey(this) ? List.of(new ItemStack(Item.BY_BLOCK.get(this))) : List.of(); }
}
