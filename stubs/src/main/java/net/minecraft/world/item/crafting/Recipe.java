// Stand-in for Minecraft's Recipe: a result and the ingredients that make it.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public interface Recipe<T> {
    ItemStack getResultItem(HolderLookup.Provider registries);

    default List<Ingredient> getIngredients() { return List.of(); }
}
