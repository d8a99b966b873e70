// Stand-in for Minecraft's ShapedRecipe: a crafting grid pattern; its ingredients run row by row, gaps included.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public class ShapedRecipe implements Recipe<Object> {
    private final List<Ingredient> ingredients = new ArrayList<>();
    private final ItemStack result;

    public ShapedRecipe(List<String> pattern, Map<Character, Ingredient> key, ItemStack result) {
        int width = pattern.stream().mapToInt(String::length).max().orElse(0);
        for (String row : pattern) {
            // Vanilla rejects rows of unequal width and pattern symbols missing from the key; here
            // both become empty slots.
            for (int column = 0; column < width; column++) ingredients.add(column < row.length() ? key.getOrDefault(row.charAt(column), Ingredient.EMPTY) : Ingredient.EMPTY);
        }
        this.result = result;
    }

    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    @Override public List<Ingredient> getIngredients() { return ingredients; }
}
