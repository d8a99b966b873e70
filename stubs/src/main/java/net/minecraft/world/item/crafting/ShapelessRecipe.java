// Stand-in for Minecraft's ShapelessRecipe: ingredients in any arrangement.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's, it has no group, no book category and no grid matching or assembling.
 */
public class ShapelessRecipe implements Recipe<Object> {
    private final ItemStack result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(ItemStack result, List<Ingredient> ingredients) { this.result = result; this.ingredients = ingredients; }

    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    @Override public List<Ingredient> getIngredients() { return ingredients; }
}
