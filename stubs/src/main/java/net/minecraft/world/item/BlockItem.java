// Stand-in for Minecraft's BlockItem: an item that places its block against the clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Places its block in its default state, and only into air beside the clicked face; vanilla asks
 * the block for its placement state and may replace a replaceable clicked block in place.
 */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    @Override public String getDescriptionId() { return BuiltInRegistries.ITEM.getKey(this).toLanguageKey("block"); }

    /** The block entity takes the stack's components; its block entity data is op-only and is not loaded. */
    @Override public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        BlockState previous = level.getBlockState(pos), state = block.defaultBlockState();
        if (!previous.isAir()) return InteractionResult.FAIL;
        ItemStack stack = context.getItemInHand();
        Player player = context.getPlayer();
        level.setBlockAndUpdate(pos, state);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity != null) blockEntity.applyComponentsFromItemStack(stack);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state)).isCanceled()) {
            level.setBlockAndUpdate(pos, previous);
            return InteractionResult.FAIL;
        }
        if (player == null || !player.isCreative()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
