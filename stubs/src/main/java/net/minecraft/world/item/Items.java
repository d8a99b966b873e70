// Stand-in for Minecraft's Items: a small real subset of vanilla's items, with vanilla's stack sizes and durability.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * Vanilla's air is a block item for the air block; here it is a plain item.
     */
    public static final Item AIR = item("air");
    public static final Item STONE = block("stone", Blocks.STONE, 64);
    public static final Item SPAWNER = block("spawner", Blocks.SPAWNER, 64);
    public static final Item COBBLESTONE = block("cobblestone", 64);
    public static final Item STONE_SLAB = block("stone_slab", 64);
    public static final Item OAK_LOG = block("oak_log", 64);
    public static final Item OAK_PLANKS = block("oak_planks", 64);
    public static final Item CHEST = block("chest", 64);
    public static final Item SHULKER_BOX = block("shulker_box", 1);
    public static final Item QUARTZ_BLOCK = block("quartz_block", 64);
    public static final Item IRON_BLOCK = block("iron_block", 64);
    public static final Item DIAMOND_BLOCK = block("diamond_block", 64);
    public static final Item ANCIENT_DEBRIS = block("ancient_debris", 64);
    public static final Item NETHERRACK = block("netherrack", 64);
    public static final Item HEAVY_CORE = block("heavy_core", 64);
    public static final Item CAKE = block("cake", 1);
    public static final Item STICK = item("stick");
    public static final Item STRING = item("string");
    public static final Item SHULKER_SHELL = item("shulker_shell");
    public static final Item QUARTZ = item("quartz");
    public static final Item RAW_IRON = item("raw_iron");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item DIAMOND = item("diamond");
    public static final Item NETHERITE_SCRAP = item("netherite_scrap");
    public static final Item NETHERITE_INGOT = item("netherite_ingot");
    public static final Item BREEZE_ROD = item("breeze_rod");
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = item("netherite_upgrade_smithing_template");
    public static final Item WHEAT = item("wheat");
    public static final Item BREAD = item("bread");
    public static final Item SUGAR_CANE = item("sugar_cane");
    public static final Item SUGAR = item("sugar");
    public static final Item EGG = item("egg", new Item.Properties().stacksTo(16));
    public static final Item BUCKET = item("bucket", new Item.Properties().stacksTo(16));
    public static final Item MILK_BUCKET = item("milk_bucket", new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    public static final Item BEEF = item("beef");
    public static final Item COOKED_BEEF = item("cooked_beef");
    public static final Item APPLE = item("apple");
    public static final Item PIG_SPAWN_EGG = item("pig_spawn_egg");
    public static final Item ENCHANTED_BOOK = item("enchanted_book", new Item.Properties().stacksTo(1));
    public static final Item DIAMOND_SWORD = tool("diamond_sword", 1561);
    public static final Item DIAMOND_PICKAXE = tool("diamond_pickaxe", 1561);
    public static final Item DIAMOND_HELMET = tool("diamond_helmet", 363);
    public static final Item DIAMOND_CHESTPLATE = tool("diamond_chestplate", 528);
    public static final Item DIAMOND_LEGGINGS = tool("diamond_leggings", 495);
    public static final Item DIAMOND_BOOTS = tool("diamond_boots", 429);
    public static final Item NETHERITE_SWORD = tool("netherite_sword", 2031);
    public static final Item NETHERITE_PICKAXE = tool("netherite_pickaxe", 2031);
    public static final Item NETHERITE_HELMET = tool("netherite_helmet", 407);
    public static final Item NETHERITE_CHESTPLATE = tool("netherite_chestplate", 592);
    public static final Item NETHERITE_LEGGINGS = tool("netherite_leggings", 555);
    public static final Item NETHERITE_BOOTS = tool("netherite_boots", 481);
    public static final Item BOW = tool("bow", 384);
    public static final Item TRIDENT = tool("trident", 250);
    public static final Item MACE = tool("mace", 500);
    public static final Item ELYTRA = tool("elytra", 432);

    /** Touching this makes sure every item above is registered. */
    public static void bootstrap() {}

    private static Item item(String id) { return item(id, new Item.Properties()); }

    private static Item item(String id, Item.Properties properties) { return BuiltInRegistries.ITEM.register(id, new Item(properties)); }

    private static Item tool(String id, int durability) { return item(id, new Item.Properties().durability(durability)); }

    /**
     * Unlike vanilla, where each block item wraps the registered block of its name, this makes a
     * fresh block for the item alone.
     */
    private static Item block(String id, int stackSize) { return block(id, new Block(null, true), stackSize); }

    private static Item block(String id, Block block, int stackSize) {
        return BuiltInRegistries.ITEM.register(id, new BlockItem(block, new Item.Properties().stacksTo(stackSize)));
    }
}
