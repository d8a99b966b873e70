// Stand-in for Minecraft's BlockHitResult: the block and face a click hit.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    private final BlockPos blockPos;
    private final Direction direction;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) { this.direction = direction; this.blockPos = blockPos; }

    public BlockPos getBlockPos() { return blockPos; }
    public Direction getDirection() { return direction; }
}
