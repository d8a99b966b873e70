// Stand-in for Minecraft's RecipeManager: a small real subset of vanilla's recipes, with vanilla's shapes and counts.
package net.minecraft.world.item.crafting;

import static net.minecraft.world.item.Items.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Builds its recipes once in the constructor and never reloads them, where vanilla's manager loads
 * them from data packs on each reload; ids given without a namespace parse into the minecraft one.
 */
public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    public RecipeManager() {
        shapeless("oak_planks", OAK_PLANKS, 4, OAK_LOG);
        shaped("stick", STICK, 4, "#/#", '#', OAK_PLANKS);
        shaped("chest", CHEST, 1, "###/# #/###", '#', OAK_PLANKS);
        shaped("shulker_box", SHULKER_BOX, 1, "-/#/-", '-', SHULKER_SHELL, '#', CHEST);
        shaped("quartz_block", QUARTZ_BLOCK, 1, "##/##", '#', QUARTZ);
        shaped("iron_block", IRON_BLOCK, 1, "###/###/###", '#', IRON_INGOT);
        shapeless("iron_ingot_from_iron_block", IRON_INGOT, 9, IRON_BLOCK);
        shaped("diamond_block", DIAMOND_BLOCK, 1, "###/###/###", '#', DIAMOND);
        shapeless("diamond", DIAMOND, 9, DIAMOND_BLOCK);
        smelting("iron_ingot_from_smelting_raw_iron", RAW_IRON, IRON_INGOT);
        smelting("stone", COBBLESTONE, STONE);
        smelting("cooked_beef", BEEF, COOKED_BEEF);
        smelting("netherite_scrap", ANCIENT_DEBRIS, NETHERITE_SCRAP);
        shapeless("netherite_ingot", NETHERITE_INGOT, 1, NETHERITE_SCRAP, NETHERITE_SCRAP, NETHERITE_SCRAP, NETHERITE_SCRAP, GOLD_INGOT, GOLD_INGOT, GOLD_INGOT, GOLD_INGOT);
        shaped("diamond_sword", DIAMOND_SWORD, 1, "#/#/|", '#', DIAMOND, '|', STICK);
        shaped("diamond_pickaxe", DIAMOND_PICKAXE, 1, "###/ | / | ", '#', DIAMOND, '|', STICK);
        shaped("diamond_helmet", DIAMOND_HELMET, 1, "###/# #", '#', DIAMOND);
        shaped("diamond_chestplate", DIAMOND_CHESTPLATE, 1, "# #/###/###", '#', DIAMOND);
        shaped("diamond_leggings", DIAMOND_LEGGINGS, 1, "###/# #/# #", '#', DIAMOND);
        shaped("diamond_boots", DIAMOND_BOOTS, 1, "# #/# #", '#', DIAMOND);
        Item[][] upgrades = {{DIAMOND_SWORD, NETHERITE_SWORD}, {DIAMOND_PICKAXE, NETHERITE_PICKAXE}, {DIAMOND_HELMET, NETHERITE_HELMET},
                {DIAMOND_CHESTPLATE, NETHERITE_CHESTPLATE}, {DIAMOND_LEGGINGS, NETHERITE_LEGGINGS}, {DIAMOND_BOOTS, NETHERITE_BOOTS}};
        for (Item[] upgrade : upgrades) {
            add(upgrade[1] + "_smithing", new SmithingTransformRecipe(Ingredient.of(NETHERITE_UPGRADE_SMITHING_TEMPLATE), Ingredient.of(upgrade[0]), Ingredient.of(NETHERITE_INGOT), new ItemStack(upgrade[1])));
        }
        shaped("netherite_upgrade_smithing_template", NETHERITE_UPGRADE_SMITHING_TEMPLATE, 2, "#S#/#C#/###", '#', DIAMOND, 'C', NETHERRACK, 'S', NETHERITE_UPGRADE_SMITHING_TEMPLATE);
        shaped("bow", BOW, 1, " #X/# X/ #X", '#', STICK, 'X', STRING);
        shaped("mace", MACE, 1, "#/I", '#', HEAVY_CORE, 'I', BREEZE_ROD);
        shaped("bread", BREAD, 1, "###", '#', WHEAT);
        shapeless("sugar_from_sugar_cane", SUGAR, 1, SUGAR_CANE);
        shaped("cake", CAKE, 1, "AAA/BEB/CCC", 'A', MILK_BUCKET, 'B', SUGAR, 'E', EGG, 'C', WHEAT);
        add("stone_slab_from_stone_stonecutting", new StonecutterRecipe(Ingredient.of(STONE), new ItemStack(STONE_SLAB, 2)));
    }

    /**
     * Returns the live list, so a caller's changes reach later lookups, whereas vanilla hands out
     * an immutable view of its recipes.
     */
    public Collection<RecipeHolder<?>> getRecipes() { return recipes; }

    private void add(String id, Recipe<?> recipe) { recipes.add(new RecipeHolder<>(ResourceLocation.parse(id), recipe)); }

    private void shapeless(String id, Item result, int count, Item... ingredients) {
        add(id, new ShapelessRecipe(new ItemStack(result, count), Arrays.stream(ingredients).map(Ingredient::of).toList()));
    }

    /** Rows of the pattern are separated by '/'; the key pairs a character with its item. */
    private void shaped(String id, Item result, int count, String pattern, Object... key) {
        Map<Character, Ingredient> ingredients = new HashMap<>();
        for (int i = 0; i < key.length; i += 2) ingredients.put((Character) key[i], Ingredient.of((Item) key[i + 1]));
        add(id, new ShapedRecipe(List.of(pattern.split("/")), ingredients, new ItemStack(result, count)));
    }

    private void smelting(String id, Item ingredient, Item result) { add(id, new SmeltingRecipe(Ingredient.of(ingredient), new ItemStack(result))); }
}
