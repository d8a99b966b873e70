/*
 * Builds a fixed catalogue of special offers and prices any stack by adding an enchantment premium
 * or a fixed spawner price to the base quote from EconomyPrices. The offers are enchanted tools
 * and armor, four-piece armor kits, one enchanted book per enchantment level, and mob spawners.
 * rebuild fills the server map through armorSet, gear and add, and add prices every stack with
 * buyValue and sellValue at that moment. The client map and its sell multiplier arrive separately
 * through receive. All amounts are whole cents, which is why export divides by 100 when writing
 * the CSV.
 */
package com.dralera.donuteconomy;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.TreeSet;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** Special buy/sell offers: enchanted gear, armor sets, enchanted books and spawners. */
public final class SpecialOffers {
    /**
     * buy and sell are totals in cents, or -1 when some stack had no quote when add built the
     * offer; items holds copies made by add.
     */
    public record Offer(String id, String name, String category, List<ItemStack> items, long buy, long sell) {
        /**
         * Among the offers built by rebuild, only the set_ kits from armorSet have more than one
         * item.
         */
        public boolean kit() { return items.size() > 1; }
    }

    /**
     * Empty until the first rebuild, which swaps in a whole new unmodifiable map.
     */
    private static Map<String, Offer> serverOffers = Map.of();
    private static Map<String, Offer> clientOffers = Map.of();
    /**
     * sellValue with client=true uses this value until receive replaces it along with
     * clientOffers.
     */
    private static double clientMultiplier = .35;

    public static Map<String, Offer> serverOffers() { return serverOffers; }
    public static Map<String, Offer> clientOffers() { return clientOffers; }
    public static void receive(Map<String, Offer> offers, double multiplier) { clientOffers = Map.copyOf(offers); clientMultiplier = multiplier; }

    /**
     * Writes one CSV row per server offer in map order, with each item's enchantments sorted by id
     * through a TreeMap so repeated exports list them in the same order.
     */
    public static void export() throws IOException {
        StringBuilder csv = new StringBuilder("offer,category,buy,sell,contents\n");
        for (Offer offer : serverOffers.values()) {
            List<String> parts = new ArrayList<>();
            for (ItemStack stack : offer.items()) {
                StringBuilder text = new StringBuilder(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                // Enchanted books keep their enchantments under STORED_ENCHANTMENTS and other
                // items under ENCHANTMENTS, the same choice enchantPremium makes.
                ItemEnchantments enchants = stack.getOrDefault(stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
                Map<String,Integer> sorted = new TreeMap<>();
                for (Object2IntMap.Entry<Holder<Enchantment>> e : enchants.entrySet()) sorted.put(e.getKey().unwrapKey().map(k -> k.location().toString()).orElse("unknown"), e.getIntValue());
                sorted.forEach((k,v) -> text.append(' ').append(k).append('=').append(v));
                String mob = spawnerMob(stack);
                if (!mob.isEmpty()) text.append(" mob=").append(mob);
                parts.add(text.toString());
            }
            // Locale.ROOT keeps the decimal point as '.', so a locale that uses a comma cannot add
            // CSV columns; 1,280,000 cents prints as 12800.00. Inner quotes in the contents field
            // are doubled, as CSV requires.
            csv.append(offer.id()).append(',').append(offer.category()).append(',')
                    .append(String.format(Locale.ROOT, "%.2f,%.2f,", offer.buy()/100.0, offer.sell()/100.0))
                    .append('"').append(String.join("; ", parts).replace("\"","\"\"")).append("\"\n");
        }
        // The path is relative to the working directory, each call overwrites the file, and write
        // failures propagate as IOException.
        Files.writeString(Path.of("config", "donut_economy_special_offers.csv"), csv, StandardCharsets.UTF_8);
    }

    /**
     * Dollar price of level one of each enchantment, keyed by registry path without namespace.
     * enchantPremium prices unlisted enchantments at 400, and rebuild makes books only for the
     * names listed here.
     */
    private static final Map<String, Long> ENCHANT_DOLLARS = Map.ofEntries(
            Map.entry("protection",1200L), Map.entry("sharpness",800L), Map.entry("efficiency",500L), Map.entry("unbreaking",600L),
            Map.entry("mending",4000L), Map.entry("fortune",1600L), Map.entry("silk_touch",6000L), Map.entry("looting",1600L),
            Map.entry("thorns",1200L), Map.entry("feather_falling",600L), Map.entry("respiration",500L), Map.entry("aqua_affinity",1000L),
            Map.entry("depth_strider",600L), Map.entry("swift_sneak",1800L), Map.entry("soul_speed",1800L), Map.entry("power",700L),
            Map.entry("infinity",6000L), Map.entry("flame",1800L), Map.entry("punch",1000L), Map.entry("sweeping_edge",800L),
            Map.entry("wind_burst",5000L), Map.entry("density",1000L), Map.entry("riptide",1200L), Map.entry("loyalty",600L),
            Map.entry("impaling",700L), Map.entry("channeling",2500L));

    /**
     * Dollar price per spawner, keyed by entity path; knownSpawner accepts only the minecraft
     * namespace for these keys.
     */
    private static final Map<String, Long> SPAWNERS = Map.ofEntries(
            Map.entry("pig",20_000L), Map.entry("cow",30_000L), Map.entry("chicken",20_000L), Map.entry("sheep",30_000L),
            Map.entry("zombie",45_000L), Map.entry("skeleton",65_000L), Map.entry("spider",40_000L), Map.entry("cave_spider",40_000L),
            Map.entry("creeper",120_000L), Map.entry("slime",120_000L), Map.entry("blaze",160_000L), Map.entry("enderman",180_000L),
            Map.entry("iron_golem",400_000L));

    /**
     * Each enchantment adds its dollar price times 100, doubled for every level above one with the
     * exponent capped at 9, so levels 10 and up all multiply by 512. Sharpness 5 gives 800 × 100 ×
     * 16 = 1,280,000 cents, and the running total stops at 100,000,000,000.
     */
    public static long enchantPremium(ItemStack stack) {
        ItemEnchantments enchants = stack.getOrDefault(stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        long value = 0;
        for (Object2IntMap.Entry<Holder<Enchantment>> e : enchants.entrySet()) {
            String key = e.getKey().unwrapKey().map(k -> k.location().getPath()).orElse("");
            // Curses and levels of zero or less add nothing, which also keeps the shift count
            // below from going negative.
            if (key.endsWith("curse") || e.getIntValue() <= 0) continue;
            long base = ENCHANT_DOLLARS.getOrDefault(key, 400L) * 100L;
            value = Math.min(100_000_000_000L, value + base * (1L << Math.min(9, e.getIntValue() - 1)));
        }
        return value;
    }

    /**
     * Returns the namespaced entity id, or "" for a non-spawner or for a spawner that has neither
     * record.
     */
    public static String spawnerMob(ItemStack stack) {
        if (!stack.is(Items.SPAWNER)) return "";
        CompoundTag block = stack.getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY).copyTag();
        String id = block.getCompound("SpawnData").getCompound("entity").getString("id");
        // Falls back to the marker that spawner() writes into custom data.
        if (id.isEmpty()) id = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("donut_spawner");
        return id;
    }

    /**
     * 10 is the length of "minecraft:", so "minecraft:pig" looks up "pig".
     */
    public static boolean knownSpawner(String id) { return id.startsWith("minecraft:") && SPAWNERS.containsKey(id.substring(10)); }

    /**
     * Stores the mob id both in block entity data and in the custom-data marker, so spawnerMob can
     * read it from either. "minecraft:pig" becomes the name key "entity.minecraft.pig".
     */
    public static ItemStack spawner(String mob) {
        ItemStack stack = new ItemStack(Items.SPAWNER);
        CompoundTag marker = new CompoundTag(); marker.putString("donut_spawner", mob); stack.set(DataComponents.CUSTOM_DATA, CustomData.of(marker));
        CompoundTag entity = new CompoundTag(); entity.putString("id", mob);
        CompoundTag spawnData = new CompoundTag(); spawnData.put("entity", entity);
        CompoundTag block = new CompoundTag(); block.putString("id", "minecraft:mob_spawner"); block.put("SpawnData", spawnData);
        stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(block));
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("Спавнер: ").append(Component.translatable("entity." + mob.replace(':','.'))));
        return stack;
    }

    public static long buyValue(ItemStack stack, boolean client) {
        PriceModel.Quote q = EconomyPrices.quote(stack.getItem(), client); if (q == null) return -1;
        // The quote check runs first, so even a known spawner returns -1 when its item has no
        // quote. A known spawner then replaces the quoted buy price: pig is 20,000 × 100 =
        // 2,000,000 cents.
        String mob = spawnerMob(stack); long base = knownSpawner(mob) ? SPAWNERS.get(mob.substring(10)) * 100 : q.buy();
        return base + enchantPremium(stack);
    }

    public static long sellValue(ItemStack stack, boolean client) {
        PriceModel.Quote q = EconomyPrices.quote(stack.getItem(), client); if (q == null) return -1;
        double multiplier = client ? clientMultiplier : EconomyPrices.sellMultiplier();
        String mob = spawnerMob(stack);
        // Only the fixed spawner price and the enchantment premium are scaled by the multiplier;
        // the quote's sell price is used as is. A pig spawner at .35 gives 700,000 cents.
        long base = knownSpawner(mob) ? salePortion(SPAWNERS.get(mob.substring(10)) * 100L, multiplier) : q.sell();
        long value = base + salePortion(enchantPremium(stack), multiplier);
        // Scales the whole value by the durability left, clamped to 0..1 and floored: 10,000 cents
        // with 250 damage out of 1,000 gives 7,500.
        if (stack.isDamageableItem() && stack.getMaxDamage() > 0) value = (long)Math.floor(value * Math.max(0, Math.min(1, 1 - (double)stack.getDamageValue()/stack.getMaxDamage())));
        return value;
    }

    /**
     * BigDecimal keeps the product exact and longValue drops the fraction, so 999 × .35 = 349.65
     * becomes 349.
     */
    private static long salePortion(long cents, double multiplier) {
        return BigDecimal.valueOf(cents).multiply(BigDecimal.valueOf(multiplier)).longValue();
    }

    /**
     * The LinkedHashMap keeps insertion order as offer order: armor lines, then named gear, then
     * books, then spawners. Prices are fixed when this runs, so later quote changes reach the
     * offers only on the next rebuild.
     */
    public static void rebuild(MinecraftServer server) {
        Map<String,Offer> offers = new LinkedHashMap<>();
        armorSet(offers, server, "explorer", "Мандрівник", false, 3, 2, false);
        armorSet(offers, server, "guardian", "Вартовий", true, 4, 3, true);
        armorSet(offers, server, "legend", "Легенда", true, 5, 5, true);
        gear(offers, server, "miner_fortune", "Шахтар — Удача", Items.NETHERITE_PICKAXE, Map.of("efficiency",5,"fortune",3,"unbreaking",3,"mending",1));
        gear(offers, server, "miner_silk", "Шахтар — Шовковий дотик", Items.NETHERITE_PICKAXE, Map.of("efficiency",5,"silk_touch",1,"unbreaking",3,"mending",1));
        gear(offers, server, "legend_pickaxe", "Легендарне кайло", Items.NETHERITE_PICKAXE, Map.of("efficiency",7,"fortune",4,"unbreaking",5,"mending",1));
        gear(offers, server, "guardian_sword", "Клинок вартового", Items.NETHERITE_SWORD, Map.of("sharpness",5,"looting",3,"sweeping_edge",3,"unbreaking",3,"mending",1));
        gear(offers, server, "legend_sword", "Легендарний клинок", Items.NETHERITE_SWORD, Map.of("sharpness",7,"looting",4,"sweeping_edge",3,"unbreaking",5,"mending",1));
        gear(offers, server, "ranger_bow", "Лук слідопита", Items.BOW, Map.of("power",5,"punch",2,"flame",1,"infinity",1,"unbreaking",3));
        gear(offers, server, "storm_trident", "Тризуб бурі", Items.TRIDENT, Map.of("impaling",5,"loyalty",3,"channeling",1,"unbreaking",3,"mending",1));
        gear(offers, server, "wind_mace", "Булава вітру", Items.MACE, Map.of("density",5,"wind_burst",3,"unbreaking",3,"mending",1));
        gear(offers, server, "wanderer_elytra", "Крила мандрівника", Items.ELYTRA, Map.of("unbreaking",3,"mending",1));

        // Books come in alphabetical enchantment order, one per level from 1 to the registry
        // maximum. Names missing from the registry are skipped.
        for (var entry : new TreeMap<>(ENCHANT_DOLLARS).entrySet()) {
            Optional<Holder.Reference<Enchantment>> ench = server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                    .get(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(entry.getKey())));
            if (ench.isEmpty()) continue;
            for (int level=1; level <= ench.get().value().getMaxLevel(); level++) {
                ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
                ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY); m.set(ench.get(), level); book.set(DataComponents.STORED_ENCHANTMENTS, m.toImmutable());
                add(offers, "book_" + entry.getKey() + "_" + level, "", "enchanted", List.of(book));
            }
        }
        for (String mob : new TreeSet<>(SPAWNERS.keySet())) add(offers, "spawner_" + mob, "", "spawners", List.of(spawner("minecraft:" + mob)));
        // serverOffers changes only once the full map is built; until then the previous catalogue
        // stays in place.
        serverOffers = Collections.unmodifiableMap(offers);
    }

    /**
     * Adds each piece as its own id_slot offer, then the set_id kit holding the same four stacks,
     * so the kit prices are the sums of the pieces. The parts and slot arrays must stay
     * index-aligned, helmet first and boots last.
     */
    private static void armorSet(Map<String,Offer> offers, MinecraftServer server, String id, String name, boolean netherite, int prot, int unbreaking, boolean mending) {
        Item[] parts = netherite ? new Item[]{Items.NETHERITE_HELMET,Items.NETHERITE_CHESTPLATE,Items.NETHERITE_LEGGINGS,Items.NETHERITE_BOOTS} : new Item[]{Items.DIAMOND_HELMET,Items.DIAMOND_CHESTPLATE,Items.DIAMOND_LEGGINGS,Items.DIAMOND_BOOTS};
        String[] slot = {"helmet","chestplate","leggings","boots"}; List<ItemStack> all = new ArrayList<>();
        for (int i=0;i<parts.length;i++) {
            Map<String,Integer> e = new HashMap<>(Map.of("protection",prot,"unbreaking",unbreaking)); if (mending) e.put("mending",1);
            // Index 0 is the helmet and gets the water-breathing enchantments; index 3 is the
            // boots.
            if (i==0) { e.put("respiration",3); e.put("aqua_affinity",1); }
            if (i==3) { e.put("feather_falling",4); e.put("depth_strider",3); }
            // Only the "legend" line gets thorns on every piece, plus swift sneak on index 2, the
            // leggings.
            if (id.equals("legend")) { e.put("thorns",3); if(i==2) e.put("swift_sneak",3); }
            ItemStack s = enchanted(server, parts[i], e); s.set(DataComponents.CUSTOM_NAME, Component.literal(name + " • ").append(Component.translatable(parts[i].getDescriptionId())));
            // Putting the same stack in both offers is harmless because add stores copies.
            add(offers, id + "_" + slot[i], "", "enchanted", List.of(s)); all.add(s);
        }
        add(offers, "set_" + id, "Сет «" + name + "» — 4 частини", "sets", all);
    }

    /**
     * Names with no registry entry are skipped silently; levels are applied as given, even above
     * an enchantment's normal maximum.
     */
    private static ItemStack enchanted(MinecraftServer server, Item item, Map<String,Integer> values) {
        ItemStack stack = new ItemStack(item); var reg = server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        values.forEach((k,v) -> reg.get(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(k))).ifPresent(h -> stack.enchant(h,v)));
        return stack;
    }

    private static void gear(Map<String,Offer> offers, MinecraftServer server, String id, String name, Item item, Map<String,Integer> values) {
        // Single-item offer whose display name sits on the stack itself, with an empty offer name.
        ItemStack stack = enchanted(server, item, values); stack.set(DataComponents.CUSTOM_NAME, Component.literal(name)); add(offers, id, "", "enchanted", List.of(stack));
    }

    private static void add(Map<String,Offer> offers, String id, String name, String cat, List<ItemStack> items) {
        // Totals add up each stack's unit value times its count, using server prices and the
        // server multiplier. A stack with no quote (-1) leaves the whole total at -1, unpriced.
        long buy = items.stream().mapToLong(s -> buyValue(s,false)*s.getCount()).reduce(0, (a,b) -> a < 0 || b < 0 ? -1 : a + b), sell = items.stream().mapToLong(s -> sellValue(s,false)*s.getCount()).reduce(0, (a,b) -> a < 0 || b < 0 ? -1 : a + b);
        // Ids get the "donut_economy:" prefix, and a repeated id replaces the earlier entry.
        // Stacks are copied so later changes to the caller's stacks don't reach the stored offer.
        String full = "donut_economy:" + id; offers.put(full, new Offer(full, name, cat, items.stream().map(ItemStack::copy).toList(), buy, sell));
    }
}
