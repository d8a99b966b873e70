// Stand-in for Minecraft's Item: stack size, durability and crafting remainder of one kind of item.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

/**
 * Stack size, durability and remainder sit in plain fields here; vanilla keeps the first two as
 * default components that each stack may override.
 */
public class Item {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    final int maxStackSize;
    final int maxDamage;
    private final Item craftingRemainingItem;

    public Item(Properties properties) {
        maxStackSize = properties.maxStackSize;
        maxDamage = properties.maxDamage;
        craftingRemainingItem = properties.craftingRemainingItem;
    }

    public String getDescriptionId() { return BuiltInRegistries.ITEM.getKey(this).toLanguageKey("item"); }

    public Item getCraftingRemainingItem() { return craftingRemainingItem; }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    @Override public String toString() { return BuiltInRegistries.ITEM.getKey(this).toString(); }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Item craftingRemainingItem;

        public Properties stacksTo(int size) { maxStackSize = size; return this; }
        public Properties durability(int damage) { maxDamage = damage; maxStackSize = 1; return this; }
        public Properties craftRemainder(Item item) { craftingRemainingItem = item; return this; }
    }
}
