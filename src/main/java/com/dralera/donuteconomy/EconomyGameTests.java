/*
 * Runs two in-world integration tests of the economy through the same commands a player would use.
 * A fake player's persistent data holds the balance in cents, and each step asserts exact balance
 * and inventory changes. Prices and offers are rebuilt from the live server registries first.
 * Payloads are encoded and decoded through a registry-aware buffer to check the client sync path.
 * The tests write to shared static client state, so the second test resets that state to empty
 * before it succeeds.
 */
package com.dralera.donuteconomy;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Turning the template prefix off makes template = "empty" resolve as given, without the class
 * name in front of it.
 */
@GameTestHolder("donut_economy")
@PrefixGameTestTemplate(false)
public final class EconomyGameTests {
    /**
     * Every check must run within 100 ticks. Each assertTrue throws on failure and ends the test,
     * so later steps assume the earlier ones passed.
     */
    @GameTest(template = "empty", timeoutTicks = 100)
    public static void catalogueAndTransactions(GameTestHelper helper) throws Exception {
        MinecraftServer server = helper.getLevel().getServer();
        // Prices are recomputed from the running server before any quote is read, so the checks
        // see recipe-derived values for this registry.
        EconomyPrices.rebuild(server);
        int count = 0;
        for (Item item : BuiltInRegistries.ITEM) {
            if (item == Items.AIR) continue;
            PriceModel.Quote quote = EconomyPrices.quote(item, false);
            // Every registered item except air must have a positive buy and sell price, with sell
            // strictly below buy, so the shop never pays out more than it charges.
            helper.assertTrue(quote != null && quote.buy() > 0 && quote.sell() > 0 && quote.sell() < quote.buy(),
                    "Missing or invalid price: " + BuiltInRegistries.ITEM.getKey(item));
            count++;
        }
        // Fixed expected values pin the recipe-derived prices. The sword range must account for
        // the smithing inputs rather than only the ingot.
        helper.assertTrue(EconomyPrices.quote(Items.QUARTZ_BLOCK, false).buy() == 9_600, "Quartz block recipe");
        helper.assertTrue(EconomyPrices.quote(Items.NETHERITE_INGOT, false).buy() == 1_048_000, "Netherite ingot recipe");
        long sword = EconomyPrices.quote(Items.NETHERITE_SWORD, false).buy();
        helper.assertTrue(sword > 1_900_000 && sword < 2_000_000,
                "Smithing recipe must include diamond base, template and one ingot; got " + sword);

        FakePlayer player = FakePlayerFactory.getMinecraft(helper.getLevel());
        player.getInventory().clearContent();
        player.getInventory().selected = 0;
        // Removing the cents key and writing only the legacy key makes the first command take the
        // migration path.
        player.getPersistentData().remove("donut_economy:balance_cents");
        player.getPersistentData().putLong("donut_economy:balance", 10_000L);
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();

        int bought = dispatcher.execute("donutbuy minecraft:iron_ingot 64", player.createCommandSourceStack());
        helper.assertTrue(bought == 1, "Purchase succeeds");
        helper.assertTrue(player.getInventory().countItem(Items.IRON_INGOT) == 64, "Exactly 64 items delivered");
        // After the purchase the legacy value must have been turned into a cents balance. The
        // result must be exactly the migrated amount minus the price of 64 ingots, with no
        // rounding slack.
        helper.assertTrue(player.getPersistentData().getLong("donut_economy:balance_cents") == 776_000,
                "Legacy balance migrated and exact cost charged");

        int sold = dispatcher.execute("donutsellheld", player.createCommandSourceStack());
        helper.assertTrue(sold == 1 && player.getInventory().countItem(Items.IRON_INGOT) == 0, "Sold stack removed");
        // The sale adds 854_400 - 776_000 = 78_400 cents, which is 1_225 per ingot over 64 ingots.
        helper.assertTrue(player.getPersistentData().getLong("donut_economy:balance_cents") == 854_400,
                "Exact sale credited");

        // The balance is captured once here, and every rejected command below must leave it
        // unchanged.
        long before = player.getPersistentData().getLong("donut_economy:balance_cents");
        helper.assertTrue(dispatcher.execute("donutbuy minecraft:air 64", player.createCommandSourceStack()) == 0, "Air rejected");
        helper.assertTrue(dispatcher.execute("donutbuy minecraft:diamond -1", player.createCommandSourceStack()) == 0, "Negative count rejected");
        helper.assertTrue(dispatcher.execute("donutbuy minecraft:diamond 64", player.createCommandSourceStack()) == 0, "Unaffordable purchase rejected");
        // Filling all 36 main slots with full cobblestone stacks leaves no room for even one
        // ingot, so the purchase must fail before any charge.
        for (int i = 0; i < 36; i++) {
            player.getInventory().setItem(i, new ItemStack(Items.COBBLESTONE, 64));
        }
        helper.assertTrue(dispatcher.execute("donutbuy minecraft:iron_ingot 1", player.createCommandSourceStack()) == 0, "Full inventory rejected");
        helper.assertTrue(player.getPersistentData().getLong("donut_economy:balance_cents") == before, "Failed purchases preserve balance");
        player.getInventory().clearContent();
        // The balance is raised so that 100 ingots are affordable. Delivery must then split into
        // stacks of at most 64, for example 64 + 36.
        player.getPersistentData().putLong("donut_economy:balance_cents", 1_000_000L);
        helper.assertTrue(dispatcher.execute("donutbuy minecraft:iron_ingot 100", player.createCommandSourceStack()) == 1,
                "Multi-stack purchase succeeds");
        helper.assertTrue(player.getInventory().countItem(Items.IRON_INGOT) == 100, "All multi-stack items delivered");
        for (int i = 0; i < 36; i++) {
            helper.assertTrue(player.getInventory().getItem(i).getCount() <= 64, "No oversized stacks");
        }
        player.getInventory().clearContent();

        ItemStack box = new ItemStack(Items.SHULKER_BOX);
        // The shulker box carries a diamond in its container component. Selling it would destroy
        // the contents, so the command must refuse it.
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.DIAMOND))));
        player.getInventory().setItem(0, box);
        helper.assertTrue(dispatcher.execute("donutsellheld", player.createCommandSourceStack()) == 0 && !box.isEmpty(),
                "Filled container preserved");
        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND));
        // With the balance at Long.MAX_VALUE, adding any sale price would overflow the long. The
        // sale must be rejected and the diamond must stay in the selected slot.
        player.getPersistentData().putLong("donut_economy:balance_cents", Long.MAX_VALUE);
        helper.assertTrue(dispatcher.execute("donutsellheld", player.createCommandSourceStack()) == 0, "Overflow sale rejected");
        helper.assertTrue(player.getInventory().getSelected().is(Items.DIAMOND), "Overflow preserves item");

        // The buffer is registry-aware so that registry-dependent codec parts can be written. It
        // is released in finally so the Netty memory is freed even when an assertion throws.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        try {
            PriceSyncPayload payload = new PriceSyncPayload(true, true,
                    Map.of("minecraft:diamond", EconomyPrices.quote(Items.DIAMOND, false)));
            PriceSyncPayload.CODEC.encode(buffer, payload);
            // The decode reads the same bytes just written, and the result must be equal to the
            // original record for the round trip to pass.
            helper.assertTrue(payload.equals(PriceSyncPayload.CODEC.decode(buffer)), "Price packet round trip");
        } finally {
            buffer.release();
        }
        player.getInventory().clearContent();
        EconomyPrices.export();
        System.out.println("Economy integration verified " + count + " registered item prices, actual recipes, migration and transactions.");
        helper.succeed();
    }

    /**
     * The player's balance is set explicitly, so this test does not depend on what the first test
     * left behind.
     */
    @GameTest(template = "empty", timeoutTicks = 100)
    public static void specialOffersAndSpawners(GameTestHelper helper) throws Exception {
        ServerLevel level = helper.getLevel();
        MinecraftServer server = level.getServer();
        EconomyPrices.rebuild(server);

        Map<String, SpecialOffers.Offer> offers = SpecialOffers.serverOffers();
        helper.assertTrue(offers.size() >= 90, "Full special catalogue loaded: " + offers.size());
        SpecialOffers.Offer guardian = offers.get("donut_economy:set_guardian");
        SpecialOffers.Offer legend = offers.get("donut_economy:set_legend");
        // The expected cent value checks that enchantment premiums are rounded to whole cents in
        // one fixed way.
        helper.assertTrue(offers.get("donut_economy:set_explorer").sell() == 2_037_000,
                "Exact cent rounding for enchantment premiums");
        helper.assertTrue(guardian.items().size() == 4 && legend.buy() > guardian.buy(),
                "Four-piece sets with tiered prices");

        HolderLookup.RegistryLookup<Enchantment> ench = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        Holder.Reference<Enchantment> protection = ench.getOrThrow(Enchantments.PROTECTION);
        // Every offer's stored buy and sell must equal the sum of its item values times their
        // counts, with sell below buy. Any premium or rounding applied only at offer level would
        // break this.
        for (SpecialOffers.Offer offer : offers.values()) {
            long sumBuy = 0;
            long sumSell = 0;
            for (ItemStack stack : offer.items()) {
                sumBuy += SpecialOffers.buyValue(stack, false) * stack.getCount();
                sumSell += DonutEconomy.getSellPrice(stack, false) * stack.getCount();
            }
            helper.assertTrue(sumBuy == offer.buy() && sumSell == offer.sell() && sumSell < sumBuy,
                    "Offer price equals its components: " + offer.id());
        }

        // The fixed profile gives a separate fake player whose persistent data is kept apart from
        // the default fake player used in the other test.
        FakePlayer player = FakePlayerFactory.get(level,
                new GameProfile(UUID.fromString("528f0b6f-7bd0-4dfc-a4f2-4a18f50ed34f"), "EconomyVariants"));
        player.setGameMode(GameType.SURVIVAL);
        player.getInventory().clearContent();
        player.getInventory().selected = 0;
        player.getPersistentData().putLong("donut_economy:balance_cents", 1_000_000_000L);
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();

        helper.assertTrue(dispatcher.execute("donutbuy donut_economy:set_legend 1", player.createCommandSourceStack()) == 1,
                "Buy full legendary set");
        // The set must land in slots 0 to 3 in the same order as the offer's item list, with
        // identical components.
        for (int i = 0; i < 4; i++) {
            ItemStack piece = player.getInventory().getItem(i);
            helper.assertTrue(ItemStack.isSameItemSameComponents(piece, legend.items().get(i)),
                    "Exact armour delivered with name and enchantments");
            helper.assertTrue(piece.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(protection) == 5,
                    "Protection V preserved");
        }

        ItemStack helmet = player.getInventory().getItem(0);
        long sale = DonutEconomy.getSellPrice(helmet, false);
        helper.assertTrue(sale > EconomyPrices.quote(Items.NETHERITE_HELMET, false).sell(),
                "Enchantments increase resale");
        ItemStack damaged = helmet.copy();
        // Half durability must lower the resale price, including the enchantment surcharge.
        damaged.setDamageValue(damaged.getMaxDamage() / 2);
        helper.assertTrue(DonutEconomy.getSellPrice(damaged, false) < sale,
                "Damage also reduces enchantment resale value");
        long balance = player.getPersistentData().getLong("donut_economy:balance_cents");
        helper.assertTrue(dispatcher.execute("donutsellheld", player.createCommandSourceStack()) == 1, "Enchanted piece sold");
        helper.assertTrue(player.getPersistentData().getLong("donut_economy:balance_cents") == balance + sale,
                "Enchantment surcharge credited");

        player.getInventory().clearContent();
        // With 33 full stacks only slots 33 to 35 stay free, which is three slots for a four-piece
        // set. Slot 33 staying empty shows that no piece was delivered before the rejection.
        for (int i = 0; i < 33; i++) {
            player.getInventory().setItem(i, new ItemStack(Items.COBBLESTONE, 64));
        }
        balance = player.getPersistentData().getLong("donut_economy:balance_cents");
        helper.assertTrue(dispatcher.execute("donutbuy donut_economy:set_guardian 1", player.createCommandSourceStack()) == 0,
                "Three free slots cannot fit a four-piece set");
        helper.assertTrue(player.getInventory().getItem(33).isEmpty()
                && player.getPersistentData().getLong("donut_economy:balance_cents") == balance,
                "Failed set purchase is atomic");
        helper.assertTrue(dispatcher.execute("donutbuy donut_economy:invented_cheap_set 1", player.createCommandSourceStack()) == 0,
                "Unknown offer rejected");
        helper.assertTrue(dispatcher.execute("donutbuy donut_economy:set_guardian 2", player.createCommandSourceStack()) == 0,
                "Batch kits rejected");

        ArrayList<SpecialOffers.Offer> sorted = new ArrayList<>(offers.values());
        sorted.sort(ShopSorting.comparator(ShopSorting.Order.CHEAP_FIRST));
        for (int i = 1; i < sorted.size(); i++) {
            helper.assertTrue(sorted.get(i - 1).buy() <= sorted.get(i).buy(), "Ascending price order");
        }
        sorted.sort(ShopSorting.comparator(ShopSorting.Order.EXPENSIVE_FIRST));
        for (int i = 1; i < sorted.size(); i++) {
            helper.assertTrue(sorted.get(i - 1).buy() >= sorted.get(i).buy(), "Descending price order");
        }

        // Offers are sent in chunks of 32. The first flag is set only at offset 0, and the last
        // flag is set when offset + 32 reaches the size. With 90 offers the chunks are 0 to 32, 32
        // to 64 and 64 to 90, and only the third is last.
        for (int offset = 0; offset < sorted.size(); offset += 32) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), level.registryAccess());
            try {
                OffersSyncPayload payload = new OffersSyncPayload(
                        offset == 0, offset + 32 >= sorted.size(), EconomyPrices.sellMultiplier(),
                        sorted.subList(offset, Math.min(sorted.size(), offset + 32)));
                OffersSyncPayload.CODEC.encode(buffer, payload);
                // Each encoded chunk must stay under 1 MiB. This is checked before decoding, while
                // the bytes are still unread.
                helper.assertTrue(buffer.readableBytes() < 1_048_576, "Offer packet below network limit");
                // Feeding the decoded payload to accept follows the client receive path, which
                // fills the catalogue that clientOffers() returns.
                OffersSyncPayload.accept(OffersSyncPayload.CODEC.decode(buffer));
            } finally {
                buffer.release();
            }
        }
        helper.assertTrue(SpecialOffers.clientOffers().size() == offers.size(), "Complete client catalogue");
        // Client prices are set to the server's so that getSellPrice(stack, true) reads the same
        // table and must agree with the server-side result.
        EconomyPrices.setClientPrices(EconomyPrices.serverPrices());
        for (SpecialOffers.Offer offer : offers.values()) {
            SpecialOffers.Offer received = SpecialOffers.clientOffers().get(offer.id());
            helper.assertTrue(received.buy() == offer.buy(), "Synced offer price");
            for (int i = 0; i < offer.items().size(); i++) {
                ItemStack stack = offer.items().get(i);
                helper.assertTrue(ItemStack.isSameItemSameComponents(stack, received.items().get(i)),
                        "Synced exact item components");
                helper.assertTrue(DonutEconomy.getSellPrice(stack, true) == DonutEconomy.getSellPrice(stack, false),
                        "Matching client/server resale");
            }
        }

        player.getInventory().clearContent();
        helper.assertTrue(dispatcher.execute("donutbuy donut_economy:spawner_blaze 1", player.createCommandSourceStack()) == 1,
                "Typed spawner purchased");
        ItemStack spawnerStack = player.getInventory().getSelected();
        helper.assertTrue(SpecialOffers.spawnerMob(spawnerStack).equals("minecraft:blaze"), "Spawner type delivered");
        // A stone base with air above gives a known placement spot inside the test area. The
        // player stands three blocks away, within reach.
        BlockPos base = helper.absolutePos(new BlockPos(1, 0, 1));
        level.setBlockAndUpdate(base, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(base.above(), Blocks.AIR.defaultBlockState());
        player.setPos(base.getX() + 3, base.getY() + 1, base.getZ() + 3);
        // The hit is the centre of the base's top face, so the spawner is placed at base.above().
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(base).add(0, 0.5, 0), Direction.UP, base, false);
        InteractionResult result = spawnerStack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        helper.assertTrue(result.consumesAction(), "Spawner placed in survival");
        SpawnerBlockEntity placed = (SpawnerBlockEntity) level.getBlockEntity(base.above());
        // The entity id under SpawnData in the saved block entity must still be blaze, placed by a
        // survival player.
        helper.assertTrue(placed != null && placed.saveWithoutMetadata(level.registryAccess())
                .getCompound("SpawnData").getCompound("entity").getString("id").equals("minecraft:blaze"),
                "Placed spawner retains blaze without op NBT");

        ItemStack tool = offers.get("donut_economy:miner_silk").items().getFirst().copy();
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        helper.assertTrue(player.gameMode.destroyBlock(base.above()), "Silk Touch breaks spawner");
        // Drops are collected from a box one block larger on every side around the broken spawner.
        // Exactly one spawner item must be among them.
        List<ItemEntity> dropped = level.getEntitiesOfClass(ItemEntity.class, new AABB(base.above()).inflate(1.0));
        long spawners = dropped.stream().filter(drop -> drop.getItem().is(Items.SPAWNER)).count();
        helper.assertTrue(spawners == 1, "Exactly one spawner drops");
        ItemStack recovered = dropped.stream().filter(drop -> drop.getItem().is(Items.SPAWNER))
                .findFirst().orElseThrow().getItem();
        helper.assertTrue(SpecialOffers.spawnerMob(recovered).equals("minecraft:blaze"), "Dropped spawner preserves mob");

        player.setItemInHand(InteractionHand.MAIN_HAND, recovered.copy());
        // The expected price is computed before the sale, from the same recovered stack that is
        // now held as a copy.
        long expected = DonutEconomy.getSellPrice(recovered, false);
        balance = player.getPersistentData().getLong("donut_economy:balance_cents");
        helper.assertTrue(dispatcher.execute("donutsellheld", player.createCommandSourceStack()) == 1, "Recovered spawner sells");
        helper.assertTrue(player.getPersistentData().getLong("donut_economy:balance_cents") == balance + expected,
                "Mob-specific sale credited");
        player.getInventory().clearContent();
        System.out.println("Special offers integration verified " + offers.size()
                + " offers, full sets, enchants, sorting, sync, spawner placement/mining/sale.");
        // Client prices and the client offer catalogue are emptied so that the static state filled
        // during the sync check does not carry into later tests.
        EconomyPrices.setClientPrices(Map.of());
        SpecialOffers.receive(Map.of(), 0.35);
        helper.succeed();
    }
}
