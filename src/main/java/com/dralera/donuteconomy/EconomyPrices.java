/*
 * Builds the server's item price table. It reads a config of dollar overrides and settings, turns
 * crafting, cooking, stonecutting and smithing recipes into cost rules, and gives each registered
 * item a hand-set or name-based estimate. All of it goes to PriceModel.calculate, whose cent
 * quotes replace the server map. Until rebuild runs, quote(item, false) finds nothing and the
 * exported catalogue holds only its header. The client map is filled separately by
 * setClientPrices, and origins labels how each item was priced for export.
 */
package com.dralera.donuteconomy;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;

import org.slf4j.Logger;

public final class EconomyPrices {
  private static final Logger LOGGER = LogUtils.getLogger();
  /**
   * Read on each rebuild; readConfig creates it with default contents when it is absent.
   */
  private static final Path CONFIG = Path.of("config", "donut_economy_prices.txt");
  /**
   * Hand-set dollar prices keyed by full ids such as minecraft:diamond; built once at class load
   * and immutable.
   */
  private static final Map<String, Double> BASE = basePrices();
  /**
   * Cent quotes keyed by item id. Each rebuild assigns a whole new map, and volatile makes the new
   * reference visible to other threads without locking.
   */
  private static volatile Map<String, PriceModel.Quote> serverPrices = Map.of();
  private static volatile Map<String, PriceModel.Quote> clientPrices = Map.of();
  /**
   * Pricing label per item id (base, estimated, recipe-or-fallback or override) written to the
   * export; ids absent here export as estimated.
   */
  private static Map<String, String> origins = Map.of();
  /**
   * In cents: 50_000 is $500, the same as starting_balance=500 in the default config; readConfig
   * resets it to this value before parsing.
   */
  public static long startingBalance = 50_000L;
  /**
   * Share of an item's cost paid when selling; readConfig resets it to 0.35 and accepts only 0.01
   * to 0.95.
   */
  private static double sellMultiplier = 0.35D;

  public static double sellMultiplier() {
    return sellMultiplier;
  }

  public static Map<String, PriceModel.Quote> serverPrices() {
    return serverPrices;
  }

  public static Map<String, PriceModel.Quote> clientPrices() {
    return clientPrices;
  }

  /**
   * Map.copyOf keeps an immutable snapshot, so later edits to the caller's map don't show through;
   * it throws on null keys or values.
   */
  public static void setClientPrices(Map<String, PriceModel.Quote> prices) {
    clientPrices = Map.copyOf(prices);
  }

  /**
   * Returns null for items with no quote, including every item before the chosen map is first
   * filled.
   */
  public static PriceModel.Quote quote(Item item, boolean client) {
    return (client ? clientPrices : serverPrices).get(id(item));
  }

  private static String id(Item item) {
    return BuiltInRegistries.ITEM.getKey(item).toString();
  }

  /**
   * Order matters here. readConfig runs first because it resets and sets sellMultiplier, which
   * calculate uses. Recipes are gathered before the item loop because recipeOutputs decides which
   * items get no source price. A recipe that cannot be modelled is just skipped, leaving its
   * output to other recipes or its estimate.
   */
  public static void rebuild(MinecraftServer server) {
    Map<String, Double> overrides = readConfig();
    Map<String, Double> sources = new HashMap<>();
    Map<String, Double> fallback = new HashMap<>();
    Map<String, String> provenance = new HashMap<>();
    List<PriceModel.Recipe> rules = new ArrayList<>();
    Set<String> recipeOutputs = new HashSet<>();
    for (RecipeHolder<?> holder : server.getRecipeManager().getRecipes()) {
      Recipe<?> recipe = holder.value();
      if (!(recipe instanceof ShapedRecipe)
          && !(recipe instanceof ShapelessRecipe)
          && !(recipe instanceof AbstractCookingRecipe)
          && !(recipe instanceof StonecutterRecipe)
          && !(recipe instanceof SmithingTransformRecipe)) {
        continue;
      }
      try {
        ItemStack result = recipe.getResultItem(server.registryAccess());
        if (result.isEmpty()) {
          continue;
        }
        List<List<String>> ingredients = new ArrayList<>();
        boolean unsupported = false;
        // Smithing slots are found by testing a default stack of every registered item against the
        // template, base and addition checks, in that order. A slot that no item passes makes the
        // recipe unsupported.
        if (recipe instanceof SmithingTransformRecipe smithing) {
          for (Predicate<ItemStack> predicate :
              List.of(
                  (Predicate<ItemStack>) smithing::isTemplateIngredient,
                  (Predicate<ItemStack>) smithing::isBaseIngredient,
                  (Predicate<ItemStack>) smithing::isAdditionIngredient)) {
            List<String> choices = new ArrayList<>();
            for (Item item : BuiltInRegistries.ITEM) {
              if (item != Items.AIR && predicate.test(new ItemStack(item))) {
                choices.add(id(item));
              }
            }
            if (choices.isEmpty()) {
              unsupported = true;
            }
            ingredients.add(choices);
          }
        }
        for (Ingredient ingredient : recipe.getIngredients()) {
          if (ingredient.isEmpty()) {
            continue;
          }
          List<String> choices = new ArrayList<>();
          for (ItemStack option : ingredient.getItems()) {
            // An option that differs from its item's default stack, for example by carrying
            // components, can't be told apart by id alone, so the whole recipe is dropped.
            if (!ItemStack.isSameItemSameComponents(option, new ItemStack(option.getItem()))) {
              unsupported = true;
              break;
            }
            choices.add(id(option.getItem()));
          }
          if (choices.isEmpty()) {
            unsupported = true;
          }
          ingredients.add(choices);
        }
        if (unsupported || ingredients.isEmpty()) {
          continue;
        }
        String output = id(result.getItem());
        // If any accepted ingredient leaves an item behind after crafting, such as a container,
        // the recipe is skipped, since a cost rule has no way to credit the returned item.
        boolean remainders =
            ingredients.stream()
                .flatMap(Collection::stream)
                .anyMatch(
                    ingredientId -> {
                      Item ingredientItem =
                          BuiltInRegistries.ITEM.get(ResourceLocation.parse(ingredientId));
                      return new ItemStack(ingredientItem).hasCraftingRemainingItem();
                    });
        if (remainders) {
          continue;
        }
        rules.add(new PriceModel.Recipe(output, result.getCount(), ingredients, 0.0D));
        recipeOutputs.add(output);
      } catch (RuntimeException exception) {
        LOGGER.warn("Cannot price recipe {}; using item fallback", holder.id(), exception);
      }
    }
    // fallback gets an estimate for every non-air item, while sources gets it only for items kept
    // out of recipe pricing. An item not in BASE, not gathered and produced by a rule gets no
    // source, so PriceModel's first relax pass prices it from its recipe. Example: a rule turning
    // one log priced 8 into 4 planks gives planks 2 instead of their block estimate of 8.
    for (Item item : BuiltInRegistries.ITEM) {
      if (item == Items.AIR) {
        continue;
      }
      String key = id(item);
      double estimate = estimate(item);
      fallback.put(key, estimate);
      if (!BASE.containsKey(key) && !isGathered(item) && recipeOutputs.contains(key)) {
        provenance.put(key, "recipe-or-fallback");
        continue;
      }
      // Reached by BASE items, gathered items and items no rule makes; they start at their
      // estimate, which relax can still lower when a recipe comes out cheaper.
      sources.put(key, estimate);
      provenance.put(key, BASE.containsKey(key) ? "base" : "estimated");
    }
    // fallback holds every registered non-air id, so this drops overrides naming unknown items,
    // including keys written without a namespace.
    overrides.keySet().removeIf(key -> !fallback.containsKey(key));
    overrides.keySet().forEach(key -> provenance.put(key, "override"));
    serverPrices = PriceModel.calculate(sources, fallback, overrides, rules, sellMultiplier);
    origins = Map.copyOf(provenance);
    SpecialOffers.rebuild(server);
    LOGGER.info(
        "Economy: priced {} items using {} recipes; sell multiplier {}",
        serverPrices.size(),
        rules.size(),
        sellMultiplier);
  }

  /**
   * Writes one CSV row per quoted item, overwriting any earlier catalogue, then calls
   * SpecialOffers.export.
   */
  public static Path export() throws IOException {
    Path path = Path.of("config", "donut_economy_catalog.csv");
    StringBuilder csv = new StringBuilder("item,buy,sell,pricing\n");
    // Copying into a TreeMap sorts rows by item id. Cents become dollars under Locale.ROOT, so the
    // decimal mark is a dot: a buy of 3500 cents prints as 35.00.
    new TreeMap<>(serverPrices)
        .forEach(
            (id, quote) ->
                csv.append(id)
                    .append(',')
                    .append(String.format(Locale.ROOT, "%.2f,%.2f,", quote.buy() / 100.0D, quote.sell() / 100.0D))
                    .append(origins.getOrDefault(id, "estimated"))
                    .append('\n'));
    Files.writeString(path, csv, StandardCharsets.UTF_8);
    SpecialOffers.export();
    return path;
  }

  /**
   * Returns item-id overrides in dollars and sets startingBalance and sellMultiplier as side
   * effects; a bad line is logged and skipped, never fatal.
   */
  private static Map<String, Double> readConfig() {
    Map<String, Double> overrides = new HashMap<>();
    // Reset before parsing so a setting removed from the file returns to its default on reload.
    startingBalance = 50_000L;
    sellMultiplier = 0.35D;
    try {
      Files.createDirectories(CONFIG.getParent());
      if (!Files.exists(CONFIG)) {
        Files.writeString(
            CONFIG,
            "# Prices are dollars, up to two decimals. Reload: /eco reload (operator).\n"
                + "# Export the complete calculated catalogue: /eco export\n"
                + "# Existing worlds keep their balances. Starting balance is for new players.\n"
                + "starting_balance=500\n"
                + "sell_multiplier=0.35\n"
                + "# Optional overrides (all items are priced automatically):\n"
                + "# minecraft:diamond=1000\n"
                + "# examplemod:rare_crystal=250\n",
            StandardCharsets.UTF_8);
      }
      int lineNumber = 0;
      for (String raw : Files.readAllLines(CONFIG, StandardCharsets.UTF_8)) {
        lineNumber++;
        String line = raw.strip();
        if (line.isEmpty() || line.startsWith("#")) {
          continue;
        }
        try {
          String[] pair = line.split("=", 2);
          if (pair.length != 2) {
            throw new IllegalArgumentException();
          }
          // Keys are lowercased, so case in the file doesn't matter; a repeated key keeps its last
          // valid value.
          String key = pair[0].strip().toLowerCase(Locale.ROOT);
          // A malformed number throws NumberFormatException, a subclass of
          // IllegalArgumentException, so it lands in the same per-line catch.
          double value = Double.parseDouble(pair[1].strip());
          if (!Double.isFinite(value)) {
            throw new IllegalArgumentException();
          }
          if (key.equals("sell_multiplier")) {
            if (value < 0.01D || value > 0.95D) {
              throw new IllegalArgumentException();
            }
            sellMultiplier = value;
          } else {
            if (value < 0.0D || value > PriceModel.MAX_PRICE) {
              throw new IllegalArgumentException();
            }
            if (key.equals("starting_balance")) {
              // Dollars to cents: 500 becomes 50_000 and 0.5 becomes 50.
              startingBalance = Math.round(value * 100.0D);
            } else {
              // Overrides need at least one cent and a parseable resource location. The key is
              // stored as written, so only the full namespace:path form later matches a registry
              // id.
              if (value < 0.01D || ResourceLocation.tryParse(key) == null) {
                throw new IllegalArgumentException();
              }
              overrides.put(key, value);
            }
          }
        } catch (IllegalArgumentException exception) {
          LOGGER.warn(
              "Ignoring invalid economy config line {}: {}", lineNumber, line);
        }
      }
    } catch (IOException exception) {
      // Every IOException here happens before parsing starts, so defaults stand and no overrides
      // are returned.
      LOGGER.error("Cannot read economy config; using defaults", exception);
    }
    return overrides;
  }

  /**
   * Items whose id path has one of these suffixes get a source price from their estimate even when
   * a recipe makes them.
   */
  private static boolean isGathered(Item item) {
    String p = BuiltInRegistries.ITEM.getKey(item).getPath();
    return p.endsWith("_log")
        || p.endsWith("_stem")
        || p.endsWith("_wool")
        || p.endsWith("_smithing_template");
  }

  /**
   * Checks run in order and the first match wins: BASE, then id-path patterns, then durability,
   * then block or not. For example, minecraft:water_bucket gets its BASE 110 rather than the 300
   * of the _bucket rule.
   */
  private static double estimate(Item item) {
    String key = id(item);
    if (BASE.containsKey(key)) {
      return BASE.get(key);
    }
    String p = BuiltInRegistries.ITEM.getKey(item).getPath();
    if (p.endsWith("_spawn_egg")
        || p.contains("command_block")
        || p.equals("barrier")
        || p.equals("structure_block")
        || p.equals("jigsaw")
        || p.equals("debug_stick")) {
      return 1_000_000.0D;
    }
    if (p.endsWith("_smithing_template")) return p.equals("netherite_upgrade_smithing_template") ? 12_000.0D : 9_000.0D;
    if (p.startsWith("music_disc_")) {
      return 2_500.0D;
    }
    if (p.endsWith("_pottery_sherd")) {
      return 250.0D;
    }
    if (p.endsWith("_banner_pattern")) {
      return 500.0D;
    }
    if (p.endsWith("_log")
        || p.endsWith("_stem")
        || p.endsWith("_hyphae")
        || p.endsWith("_wood")) {
      return 8.0D;
    }
    if (p.endsWith("_wool")) {
      return 12.0D;
    }
    if (p.endsWith("_sapling") || p.endsWith("_propagule")) {
      return 8.0D;
    }
    if (p.endsWith("_leaves")) {
      return 2.0D;
    }
    if (p.endsWith("_seeds")) {
      return 2.0D;
    }
    if (p.endsWith("_coral") || p.endsWith("_coral_fan")) {
      return 12.0D;
    }
    if (p.endsWith("_coral_block")) {
      return 36.0D;
    }
    if (p.endsWith("_dye")) {
      return 6.0D;
    }
    if (p.endsWith("_bucket")) {
      return 300.0D;
    }
    // Damageable items scale with durability, with a floor of 40: max damage 250 gives 500, while
    // 10 gives 40.
    ItemStack stack = new ItemStack(item);
    if (stack.isDamageableItem()) {
      return Math.max(40.0D, stack.getMaxDamage() * 2.0D);
    }
    return item instanceof BlockItem ? 8.0D : 20.0D;
  }

  private static Map<String, Double> basePrices() {
    Map<String, Double> map = new HashMap<>();
    add(map, 1, "dirt", "cobblestone", "cobbled_deepslate", "netherrack", "snowball", "bamboo", "kelp", "short_grass", "dead_bush");
    add(map, 2, "stone", "deepslate", "sand", "red_sand", "gravel", "andesite", "diorite", "granite", "tuff", "basalt", "blackstone", "wheat", "carrot", "potato", "beetroot", "sugar_cane", "melon_slice", "sweet_berries", "glow_berries", "cactus", "vine");
    add(map, 4, "clay_ball", "flint", "apple", "brown_mushroom", "red_mushroom", "egg", "feather", "rotten_flesh", "moss_block", "mud", "end_stone", "soul_sand", "soul_soil", "calcite", "dripstone_block", "pointed_dripstone");
    add(map, 8, "coal", "charcoal", "beef", "porkchop", "chicken", "mutton", "rabbit", "cod", "salmon", "pumpkin", "cocoa_beans", "chorus_fruit", "leather", "bone", "string", "ink_sac", "glow_ink_sac", "spider_eye");
    add(map, 12, "copper_ingot", "raw_copper", "honeycomb", "pufferfish", "tropical_fish", "redstone", "lapis_lazuli");
    add(map, 24, "quartz", "amethyst_shard", "slime_ball", "gunpowder", "resin_clump");
    add(map, 35, "iron_ingot", "raw_iron");
    add(map, 120, "gold_ingot", "raw_gold");
    add(map, 200, "emerald");
    add(map, 1_000, "diamond");
    add(map, 2_500, "ancient_debris", "netherite_scrap");
    add(map, 40, "obsidian", "ender_pearl", "magma_cream", "nautilus_shell");
    add(map, 100, "crying_obsidian", "blaze_rod", "breeze_rod", "phantom_membrane", "rabbit_foot");
    add(map, 250, "ghast_tear", "shulker_shell", "turtle_scute", "armadillo_scute");
    add(map, 1_500, "sponge", "heart_of_the_sea", "saddle", "name_tag");
    add(map, 500, "echo_shard", "disc_fragment_5", "trial_key");
    add(map, 2_000, "ominous_trial_key", "sniffer_egg", "turtle_egg");
    add(map, 6_000, "totem_of_undying", "trident");
    add(map, 20_000, "heavy_core", "nether_star", "enchanted_golden_apple");
    add(map, 30_000, "elytra");
    add(map, 100_000, "dragon_egg", "spawner", "trial_spawner", "vault");
    add(map, 500, "dragon_breath");
    add(map, 150, "experience_bottle");
    add(map, 40, "potion");
    add(map, 60, "splash_potion");
    add(map, 120, "lingering_potion");
    add(map, 500, "enchanted_book");
    add(map, 110, "water_bucket", "powder_snow_bucket");
    add(map, 120, "milk_bucket");
    add(map, 140, "lava_bucket");
    add(map, 150, "cod_bucket", "salmon_bucket", "pufferfish_bucket", "tropical_fish_bucket");
    add(map, 500, "axolotl_bucket");
    add(map, 180, "tadpole_bucket");
    add(map, 32, "cake");
    add(map, 175, "iron_horse_armor");
    add(map, 600, "golden_horse_armor");
    add(map, 5_000, "diamond_horse_armor");
    add(map, 4_000, "diamond_ore", "deepslate_diamond_ore");
    add(map, 800, "emerald_ore", "deepslate_emerald_ore");
    add(map, 140, "iron_ore", "deepslate_iron_ore");
    add(map, 480, "gold_ore", "deepslate_gold_ore");
    add(map, 240, "copper_ore", "deepslate_copper_ore");
    add(map, 32, "coal_ore", "deepslate_coal_ore");
    add(map, 96, "redstone_ore", "deepslate_redstone_ore", "nether_quartz_ore");
    add(map, 432, "lapis_ore", "deepslate_lapis_ore");
    add(map, 320, "nether_gold_ore");
    return Map.copyOf(map);
  }

  private static void add(
      Map<String, Double> map, double price, String... items) {
    for (String item : items) {
      map.put("minecraft:" + item, price);
    }
  }
}
