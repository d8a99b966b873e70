// Stand-in for Minecraft's SmithingTransformRecipe: a template, a base and an addition turned into a result; it lists no ingredients, only checks each slot.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public class SmithingTransformRecipe implements Recipe<Object> {
    private final Ingredient template, base, addition;
    private final ItemStack result;

    public SmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
        this.template = template; this.base = base; this.addition = addition; this.result = result;
    }

    public boolean isTemplateIngredient(ItemStack stack) { return template.test(stack); }
    public boolean isBaseIngredient(ItemStack stack) { return base.test(stack); }
    public boolean isAdditionIngredient(ItemStack stack) { return addition.test(stack); }

    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
}
