// Stand-in for Minecraft's AbstractCookingRecipe: one ingredient cooked into a result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

/**
 * Carries no cooking time, experience, group or category, which vanilla cooking recipes hold.
 */
public abstract class AbstractCookingRecipe implements Recipe<Object> {
    private final Ingredient ingredient;
    private final ItemStack result;

    protected AbstractCookingRecipe(Ingredient ingredient, ItemStack result) { this.ingredient = ingredient; this.result = result; }

    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    @Override public List<Ingredient> getIngredients() { return List.of(ingredient); }
}
