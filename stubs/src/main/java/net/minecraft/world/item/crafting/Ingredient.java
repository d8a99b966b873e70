// Stand-in for Minecraft's Ingredient: the items that may fill one recipe slot; an empty one is a gap.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());
    private final List<Item> items;

    private Ingredient(List<Item> items) { this.items = items; }

    public static Ingredient of(Item... items) { return new Ingredient(List.of(items)); }

    public boolean isEmpty() { return items.isEmpty(); }

    public ItemStack[] getItems() { return items.stream().map(ItemStack::new).toArray(ItemStack[]::new); }

    @Override public boolean test(ItemStack stack) { return items.contains(stack.getItem()); }
}
