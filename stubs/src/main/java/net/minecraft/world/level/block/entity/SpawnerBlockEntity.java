// Stand-in for Minecraft's SpawnerBlockEntity: keeps its mob and writes it under SpawnData.
package net.minecraft.world.level.block.entity;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
    private EntityType<?> entity;

    public SpawnerBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public void setEntityId(EntityType<?> type, Random random) { entity = type; }

    /**
     * Only the mob id under SpawnData is written here, while vanilla also saves its delay and
     * spawn counts.
     */
    @Override public CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = super.saveWithoutMetadata(registries);
        if (entity == null) return tag;
        CompoundTag mob = new CompoundTag();
        mob.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(entity).toString());
        CompoundTag spawnData = new CompoundTag();
        spawnData.put("entity", mob);
        tag.put("SpawnData", spawnData);
        return tag;
    }
}
