// Stand-in for Minecraft's Level: a flat world (stone below y 0, air above) holding block states, block entities and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Level {
    public final Random random = new Random();
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final boolean clientSide;
    private final RegistryAccess registryAccess;

    public Level(boolean clientSide, RegistryAccess registryAccess) { this.clientSide = clientSide; this.registryAccess = registryAccess; }

    public boolean isClientSide() { return clientSide; }

    public RegistryAccess registryAccess() { return registryAccess; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : (pos.getY() < 0 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /** Replaces the block and its block entity. */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        blockEntities.remove(pos);
        BlockEntity blockEntity = state.getBlock().newBlockEntity(pos, state);
        if (blockEntity != null) blockEntities.put(pos, blockEntity);
        // This always gives true, while vanilla gives false when the state did not change.
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** The stand-in's client keeps no copy of the world, so there is nobody to tell. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public void addFreshEntity(Entity entity) { entities.add(entity); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // Only the entity's position is tested here, while vanilla tests whether the entity's
        // bounding box meets the box.
        return entities.stream().filter(e -> type.isInstance(e) && box.contains(e.getX(), e.getY(), e.getZ())).map(type::cast).toList();
    }
}
