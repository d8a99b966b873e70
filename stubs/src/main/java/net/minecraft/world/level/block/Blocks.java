// Stand-in for Minecraft's Blocks: the blocks named by code; the other block items each make their own block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.entity.SpawnerBlockEntity;

public final class Blocks {
    public static final Block AIR = new Block(null, false);
    public static final Block STONE = new Block(null, true);
    /** A spawner drops nothing by itself. */
    public static final Block SPAWNER = new Block(SpawnerBlockEntity::new, false);
}
