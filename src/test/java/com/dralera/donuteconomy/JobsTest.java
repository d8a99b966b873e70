/*
 * Runs each mod feature end to end through the shared client and server from Game. Commands, key
 * presses and clicks go in as typed input lines. Results are read from the balance in player data,
 * inventory slots, the last chat line, the client caches and rendered frames. Each test starts
 * connected with client prices loaded and ends by restoring the default config, so config writes
 * stay inside one test.
 */
package com.dralera.donuteconomy;

import static com.dralera.donuteconomy.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dralera.donuteconomy.client.DonutEconomyClient;
import com.dralera.donuteconomy.client.ShopScreen;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test for each job the mod offers, through the game as its player runs it. */
class JobsTest {
    @BeforeEach void ready() { Game.ready(); }

    @AfterEach void defaults() { defaultConfig(); }

    @Test void modLoadsWithPayloadsCommandsAndKeys() throws Exception {
        // The game's key list holds exactly the mod's two mappings, open shop and sell held.
        assertEquals(2, MINECRAFT.options.keyMappings.size());
        assertTrue(MINECRAFT.options.keyMappings.containsAll(java.util.List.of(DonutEconomyClient.OPEN_SHOP, DonutEconomyClient.SELL_HELD)));
        // Running the balance command straight through the dispatcher must return 1.
        assertEquals(1, SERVER.getCommands().getDispatcher().execute("donutbalance", player().createCommandSourceStack()));
        // After one sync payload the client table equals just its single entry, so the earlier
        // full table is replaced.
        PacketDistributor.sendToPlayer(player(), new PriceSyncPayload(true, true, Map.of("minecraft:stick", new PriceModel.Quote(5, 1))));
        assertEquals(Map.of("minecraft:stick", new PriceModel.Quote(5, 1)), EconomyPrices.clientPrices());
    }

    @Test void serverStartPricesEveryItemFromRecipesAndConfig() throws Exception {
        // The file is written before a fresh server start, so startup reads the stick override: 3
        // dollars becomes 300 cents.
        Files.writeString(CONFIG, "minecraft:stick=3\n");
        new MinecraftServer().start();
        // Every registered item except air must get a quote.
        for (Item item : BuiltInRegistries.ITEM) {
            if (item != Items.AIR) assertNotNull(EconomyPrices.quote(item, false), item.toString());
        }
        assertEquals(300, EconomyPrices.quote(Items.STICK, false).buy());
        assertEquals(9_600, EconomyPrices.quote(Items.QUARTZ_BLOCK, false).buy());
        // Deleting the config and reloading writes a default file that begins with the starting
        // balance and multiplier lines.
        Files.delete(CONFIG);
        input("/eco reload");
        assertTrue(Files.readString(CONFIG).contains("starting_balance=500\nsell_multiplier=0.35\n"));
    }

    @Test void joiningSendsPricesAndOffersInChunks() {
        // Leaving and joining again makes the server resend everything, and the client tables must
        // match the server ones.
        leave();
        join();
        assertEquals(EconomyPrices.serverPrices(), EconomyPrices.clientPrices());
        // More than 32 offers means they cannot fit one offers batch, whose limit is 32, so they
        // arrived in several chunks.
        assertTrue(SpecialOffers.serverOffers().size() > 32);
        assertEquals(SpecialOffers.serverOffers().keySet(), SpecialOffers.clientOffers().keySet());
    }

    @Test void buyItemsThenSellThem() {
        // The quote is read before reset, so both buy and sale must use it.
        PriceModel.Quote iron = EconomyPrices.quote(Items.IRON_INGOT, false);
        reset(1_000_000);
        input("/donutbuy minecraft:iron_ingot 64");
        assertEquals(64, player().getInventory().countItem(Items.IRON_INGOT));
        assertEquals(1_000_000 - 64 * iron.buy(), balance());
        // Slot 0 is selected after reset, so the held stack is the 64 ingots just bought, and all
        // of them are sold.
        input("/donutsellheld");
        assertEquals(0, player().getInventory().countItem(Items.IRON_INGOT));
        assertEquals(1_000_000 - 64 * iron.buy() + 64 * iron.sell(), balance());
    }

    @Test void buyOffers() {
        reset(100_000_000);
        input("/donutbuy donut_economy:set_explorer", "/donutbuy donut_economy:book_mending_1");
        SpecialOffers.Offer set = SpecialOffers.serverOffers().get("donut_economy:set_explorer");
        // The set's items land in the first four slots and the book bought after it in the fifth.
        for (int i = 0; i < 4; i++) assertTrue(ItemStack.isSameItemSameComponents(set.items().get(i), slot(i)));
        assertTrue(slot(4).is(Items.ENCHANTED_BOOK));
        assertEquals(100_000_000 - set.buy() - SpecialOffers.serverOffers().get("donut_economy:book_mending_1").buy(), balance());
    }

    @Test void sellOnlyTheHeldStack() {
        reset(0);
        hold(new ItemStack(Items.IRON_INGOT, 10));
        player().getInventory().setItem(1, new ItemStack(Items.IRON_INGOT, 5));
        input("/donutsellheld");
        // Only the selected slot is sold: 10 ingots at 1225 cents, which is 3500 times 0.35, give
        // 12250, shown as $122.50, while slot 1 keeps its 5.
        assertEquals("Продано: 10 шт. за $122.50", lastChat());
        assertEquals(12_250, balance());
        assertTrue(slot(0).isEmpty() && slot(1).getCount() == 5);
    }

    @Test void balanceReachesTheHudNotTheChat() throws Exception {
        reset(123_456);
        input("/donutbalance");
        assertEquals(123_456, DonutEconomyClient.getClientBalance());
        // Balance sync lines carry a prefix that must never show in chat.
        assertTrue(MINECRAFT.chat.stream().noneMatch(line -> line.getString().contains(DonutEconomy.BALANCE_SYNC_PREFIX)));
        Path shot = Files.createTempFile("hud", ".png");
        // The mouse is placed off screen; the pixel near the top-left corner, where the balance is
        // drawn, must differ from one in mid-screen.
        MINECRAFT.render(-1, -1).save(shot);
        BufferedImage frame = ImageIO.read(shot.toFile());
        assertNotEquals(frame.getRGB(700, 400), frame.getRGB(12, 12));
        leave();
        join();
        // The balance reaches the client again after a rejoin.
        assertEquals(123_456, DonutEconomyClient.getClientBalance());
    }

    @Test void operatorReloadRepricesAndResyncs() throws Exception {
        Files.writeString(CONFIG, "minecraft:diamond=1500\n");
        // Run from a fake player's source, reload returns 0 and the diamond stays at its default
        // 100000, so the new file is not applied.
        assertEquals(0, SERVER.getCommands().performPrefixedCommand(FakePlayerFactory.getMinecraft(SERVER.overworld()).createCommandSourceStack(), "eco reload"));
        assertEquals(100_000, EconomyPrices.quote(Items.DIAMOND, false).buy());
        input("/eco reload");
        assertEquals("Ціни перераховано: " + EconomyPrices.serverPrices().size() + " предметів.", lastChat());
        // The player's reload applies the file: 1500 dollars becomes 150000 cents.
        assertEquals(150_000, EconomyPrices.quote(Items.DIAMOND, true).buy());
    }

    @Test void operatorExportWritesTheCatalogues() throws Exception {
        input("/eco export");
        assertEquals("Каталог збережено: config/donut_economy_catalog.csv", lastChat());
        // Export rows hold the id, buy, sell and category; iron sells at 12.25, which is 35.00
        // times 0.35.
        assertTrue(Files.readString(Path.of("config", "donut_economy_catalog.csv")).contains("\nminecraft:iron_ingot,35.00,12.25,base\n"));
        assertTrue(Files.readString(Path.of("config", "donut_economy_special_offers.csv"))
                .contains("\ndonut_economy:spawner_blaze,spawners,160000.00,56000.00,\"minecraft:spawner mob=minecraft:blaze\"\n"));
    }

    @Test void tooltipShowsTheSellPrice() {
        assertTrue(Screen.getTooltipFromItem(MINECRAFT, new ItemStack(Items.IRON_INGOT)).contains(Component.literal("Продаж: $12.25 / шт.")));
    }

    @Test void balancesStartMigrateAndSurviveRespawn() {
        player().getPersistentData().remove("donut_economy:balance_cents");
        input("/donutbalance");
        // With no balance key the player gets the default 500 dollars, 50000 cents.
        assertEquals(50_000, DonutEconomyClient.getClientBalance());
        player().getPersistentData().remove("donut_economy:balance_cents");
        // An older key in whole dollars is migrated: 25 becomes 2500 cents.
        player().getPersistentData().putLong("donut_economy:balance", 25);
        input("/donutbalance");
        assertEquals(2_500, DonutEconomyClient.getClientBalance());
        input("respawn", "/donutbalance");
        assertEquals(2_500, balance());
    }

    @Test void boughtSpawnerKeepsItsMobThroughPlaceBreakAndSale() {
        reset(1_000_000_000);
        // The spawner is placed from slot 0, broken with the item in slot 1, then slot 0 is
        // selected again so the sale below sells the spawner.
        input("/donutbuy donut_economy:spawner_blaze", "/donutbuy donut_economy:miner_silk", "use 0 -1 1", "select 1", "break 0 0 1", "select 0");
        assertEquals("minecraft:blaze", SpecialOffers.spawnerMob(slot(0)));
        long before = balance();
        input("/donutsellheld");
        // The sale adds 5600000 cents, the same 56000.00 the export lists for this spawner.
        assertEquals(before + 5_600_000, balance());
    }

    @Test void keysOpenTheShopAndSellAndLeavingClearsCaches() {
        reset(0);
        hold(new ItemStack(Items.IRON_INGOT, 2));
        input("key V");
        // Key V sells the held stack: 2 ingots at 1225 cents give 2450.
        assertEquals(2_450, balance());
        input("key B");
        assertInstanceOf(ShopScreen.class, MINECRAFT.screen);
        leave();
        // Leaving clears both client tables and sets the balance to -1.
        assertTrue(EconomyPrices.clientPrices().isEmpty() && SpecialOffers.clientOffers().isEmpty());
        assertEquals(-1, DonutEconomyClient.getClientBalance());
    }

    @Test void shopScreenTabsSearchSortPagesAndClicks() throws Exception {
        reset(1_000_000_000);
        // Clicks are screen coordinates in the shop layout, so moving its widgets breaks these
        // steps.
        input("key B", "click 182 117", "click 143 160 shift");
        assertTrue(player().getInventory().countItem(Items.NETHERITE_HELMET) == 1 && player().getInventory().countItem(Items.NETHERITE_BOOTS) == 1);
        input("click 124 99", "click 240 136", "click 143 160", "click 143 160 shift");
        assertEquals(65, player().getInventory().countItem(Items.STONE_SLAB));
        input("click 350 315", "click 143 160");
        // After the clicks above, the same entry position gives an item that is not a stone slab.
        assertFalse(slot(6).isEmpty() || slot(6).is(Items.STONE_SLAB));
        input("click 200 75", "type silk_touch", "click 143 160");
        assertTrue(ItemStack.isSameItemSameComponents(SpecialOffers.serverOffers().get("donut_economy:book_silk_touch_1").items().getFirst(), slot(7)));
        Path over = Files.createTempFile("over", ".png"), away = Files.createTempFile("away", ".png");
        MINECRAFT.render(143, 160).save(over);
        MINECRAFT.render(5, 5).save(away);
        // With the mouse over the entry, a pixel near it must differ from the frame with the mouse
        // away.
        assertNotEquals(ImageIO.read(away.toFile()).getRGB(2 * 160, 2 * 150), ImageIO.read(over.toFile()).getRGB(2 * 160, 2 * 150));
    }

    @Test void gameTestsPassInTheHost() {
        // runAll must report 0 for every game test in the server.
        assertEquals(0, GameTestRunner.runAll(SERVER));
    }

    @Test void publicPriceCalls() {
        assertEquals(100_000, DonutEconomy.getBuyPrice(Items.DIAMOND));
        // The public sale price is the diamond's 100000 times 0.35.
        assertEquals(35_000, DonutEconomy.getSellPrice(new ItemStack(Items.DIAMOND), false));
    }
}
