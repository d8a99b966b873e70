// Stand-in for Minecraft's BlockEntity: data kept for one placed block, with the components of the stack that placed it.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private DataComponentMap components = new DataComponentMap();

    public BlockEntity(BlockPos pos, BlockState state) {}

    public DataComponentMap components() { return components; }

    /** Block entity data is not among the kept components. */
    public void applyComponentsFromItemStack(ItemStack stack) {
        components = stack.getComponents().copy();
        components.set(DataComponents.BLOCK_ENTITY_DATA, null);
    }

    public CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) { return new CompoundTag(); }
}
