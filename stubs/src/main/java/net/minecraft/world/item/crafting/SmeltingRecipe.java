// Stand-in for Minecraft's SmeltingRecipe: a furnace recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(Ingredient ingredient, ItemStack result) { super(ingredient, result); }
}
