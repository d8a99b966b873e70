// Stand-in for Minecraft's BlockState: a block in the world (the stand-in's blocks have no properties).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean isAir() { return block == Blocks.AIR; }
}
