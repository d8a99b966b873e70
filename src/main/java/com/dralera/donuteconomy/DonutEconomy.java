/*
 * Runs a player-balance economy on NeoForge by wiring server start, datapack sync, commands,
 * tooltips and player cloning to shared price and balance logic. EconomyPrices holds the price
 * table, which is rebuilt on server start, on datapack sync or by /eco reload, and
 * PriceSyncPayload pushes it to clients. SpecialOffers supplies kits and sell values. Each
 * player's balance is a long stored in their persistent data under a cents key, and it is migrated
 * lazily from an older whole-unit key the first time it is read. The buy and sell commands
 * validate input, compute totals with overflow checks, change the inventory, update the balance
 * and then report the new balance as a prefixed chat message.
 */
package com.dralera.donuteconomy;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

@Mod(DonutEconomy.MOD_ID)
public final class DonutEconomy {
    public static final String MOD_ID = "donut_economy";
    /**
     * syncBalance appends the raw stored balance directly after this prefix, for example
     * "__DONUT_BALANCE__:12550".
     */
    public static final String BALANCE_SYNC_PREFIX = "__DONUT_BALANCE__:";
    /**
     * The old key holds whole units; getBalance multiplies it by 100 when moving the value to
     * BALANCE_KEY.
     */
    private static final String OLD_BALANCE_KEY = MOD_ID + ":balance";
    private static final String BALANCE_KEY = MOD_ID + ":balance_cents";

    public DonutEconomy(IEventBus modBus) {
        // Payload registration goes on the mod bus, while the @SubscribeEvent methods of this
        // instance listen on the game bus.
        modBus.addListener(PriceSyncPayload::register);
        NeoForge.EVENT_BUS.register(this);
    }

  
    @SubscribeEvent public void onServerStarted(ServerStartedEvent event) { EconomyPrices.rebuild(event.getServer()); }
    @SubscribeEvent public void onDatapackSync(OnDatapackSyncEvent event) {
        // A null player means a sync to every player, so prices are always rebuilt; a single
        // joining player triggers a rebuild only while the table is still empty.
        if (event.getPlayer() == null || EconomyPrices.serverPrices().isEmpty()) EconomyPrices.rebuild(event.getPlayerList().getServer());
        if (event.getPlayer() != null) PriceSyncPayload.send(event.getPlayer());
        else for (ServerPlayer p : event.getPlayerList().getPlayers()) PriceSyncPayload.send(p);
    }

    @SubscribeEvent public void onCommands(RegisterCommandsEvent event) {
        // The greedy argument takes the rest of the line, such as "minecraft:stone 64", and buy
        // splits it into id and count.
        event.getDispatcher().register(Commands.literal("donutbuy").then(Commands.argument("args", StringArgumentType.greedyString()).executes(c -> buy(c.getSource(), StringArgumentType.getString(c, "args")))));
        event.getDispatcher().register(Commands.literal("donutsellheld").executes(c -> sell(c.getSource())));
        // Returns 0 when the source is not a player, for example the server console.
        event.getDispatcher().register(Commands.literal("donutbalance").executes(c -> c.getSource().getEntity() instanceof ServerPlayer p ? syncBalance(p) : 0));
        event.getDispatcher().register(Commands.literal("eco")
                .then(Commands.literal("reload").requires(s -> s.hasPermission(2)).executes(c -> {
                    EconomyPrices.rebuild(c.getSource().getServer());
                    for (ServerPlayer p : c.getSource().getServer().getPlayerList().getPlayers()) PriceSyncPayload.send(p);
                    // The count is read after the rebuild, so it reports the new table size.
                    int count = EconomyPrices.serverPrices().size();
                    c.getSource().sendSuccess(() -> Component.literal("Ціни перераховано: " + count + " предметів."), false); return 1;
                }))
                .then(Commands.literal("export").requires(s -> s.hasPermission(2)).executes(c -> {
                    try { Path path = EconomyPrices.export(); c.getSource().sendSuccess(() -> Component.literal("Каталог збережено: " + path), false); return 1; }
                    catch (IOException e) { c.getSource().sendFailure(Component.literal("Не вдалося зберегти каталог: " + e.getMessage())); return 0; }
                })));
    }

    @SubscribeEvent public void onTooltip(ItemTooltipEvent e) {
        ItemStack s = e.getItemStack();
        if (s.isEmpty()) return;
        // A missing entity or a client-side level selects the client preview path; a negative
        // result adds no line, but zero is still shown.
        long sell = getSellPrice(s, e.getEntity() == null || e.getEntity().level().isClientSide());
        if (sell >= 0) e.getToolTip().add(Component.literal("Продаж: $" + PriceModel.money(sell) + " / шт."));
    }

    /** Save balance across death/dimension transfer. */
    @SubscribeEvent public void onClone(PlayerEvent.Clone e) {
        var src = e.getOriginal().getPersistentData();
        // Both keys are copied, so an unmigrated old balance survives death and migrates on a
        // later read.
        for (String k : new String[]{BALANCE_KEY, OLD_BALANCE_KEY}) if (src.contains(k)) e.getEntity().getPersistentData().putLong(k, src.getLong(k));
    }

    private int buy(CommandSourceStack source, String rawArgs) {
        if (!(source.getEntity() instanceof ServerPlayer player)) return 0;

        String[] words = rawArgs.strip().split("\\s+");
        if (words.length < 1 || words.length > 2) return 0;

        int count;
        ResourceLocation id;
        try {
            // A bad count throws NumberFormatException, which is an IllegalArgumentException, so
            // the command quietly returns 0.
            count = words.length == 2 ? Integer.parseInt(words[1]) : 1;
            id = ResourceLocation.parse(words[0]);
        } catch (IllegalArgumentException ignored) { return 0; }
        // 2304 is 36 slots × 64, the most items of a 64-stack type that the main inventory can
        // hold.
        if (count < 1 || count > 2304) return 0;

        // Special offers are looked up by full id string before the registry, so they take
        // precedence over computed prices.
        SpecialOffers.Offer special = SpecialOffers.serverOffers().get(id.toString());
        List<ItemStack> delivery; long unitPrice;
        if (special != null) {
            // A kit delivers a whole set, so only a count of 1 is accepted.
            if (special.kit() && count != 1) return fail(player, "Купуй один повний сет за раз.");
            delivery = special.items(); unitPrice = special.buy();
        } else {
            if (!BuiltInRegistries.ITEM.containsKey(id)) return 0;
            Item item = BuiltInRegistries.ITEM.get(id);
            PriceModel.Quote q = EconomyPrices.quote(item, false);
            if (q == null || q.buy() <= 0) return fail(player, "Ціна ще не завантажена.");
            delivery = List.of(new ItemStack(item)); unitPrice = q.buy();
        }

        long total;
        // For example, unit 150 × count 64 gives 9600; a product that would overflow a long is
        // rejected instead of wrapping.
        try { total = Math.multiplyExact(unitPrice, count); }
        catch (ArithmeticException ignored) { return fail(player, "Завелика сума покупки."); }

        long balance = getBalance(player);
        // This check runs before any inventory change, so a refusal leaves the player untouched.
        if (balance < total) return fail(player, "Недостатньо грошей: треба $" + PriceModel.money(total));

        // Delivery is resolved against a copied inventory first; the balance is charged
        // only after every item has a slot.
        List<ItemStack> next = planDelivery(player.getInventory(), delivery, count);
        if (next == null) return fail(player, "Недостатньо місця в інвентарі для всієї покупки.");
        // Writes all 36 main slots from the plan; this is only reached when every item fit.
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, next.get(i));
        // Because balance ≥ total here, the subtraction cannot go negative.
        setBalance(player, balance - total);
        player.getInventory().setChanged();
        syncBalance(player);
        return 1;
    }

    private int sell(CommandSourceStack source) {
        if (!(source.getEntity() instanceof ServerPlayer player)) return 0;
        ItemStack stack = player.getInventory().getSelected();
        if (stack.isEmpty()) return fail(player, "У руці немає предмета.");
        ItemContainerContents box = stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        BundleContents bundle = stack.getOrDefault(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY);
        // A filled container or bundle is refused, so its contents are not discarded by selling
        // the held item.
        if (!box.equals(ItemContainerContents.EMPTY) || !bundle.isEmpty()) return fail(player, "Спочатку забери речі з контейнера.");

        long unit = getSellPrice(stack, false);
        if (unit <= 0) return fail(player, "Предмет не має доступної ціни продажу.");
        int count = stack.getCount();
        long total, newBalance;
        // If either the product or the new balance overflows, nothing has been changed yet and the
        // items stay in hand.
        try { total = Math.multiplyExact(unit, count); newBalance = Math.addExact(getBalance(player), total); }
        catch (ArithmeticException e) { return fail(player, "Досягнуто ліміту балансу; предмети збережено."); }
        // Shrinking by the full count empties the held slot.
        stack.shrink(count); player.getInventory().setChanged(); setBalance(player, newBalance);
        player.sendSystemMessage(Component.literal("Продано: " + count + " шт. за $" + PriceModel.money(total)));
        syncBalance(player); return 1;
    }

    /**
     * Every failure also resends the balance and returns 0 so the command counts as unsuccessful.
     */
    private static int fail(ServerPlayer player, String message) { player.sendSystemMessage(Component.literal(message)); syncBalance(player); return 0; }

    /** Sends the balance to the client as a prefixed chat message. */
    private static int syncBalance(ServerPlayer player) {
        player.sendSystemMessage(Component.literal(BALANCE_SYNC_PREFIX + getBalance(player)));
        return 1;
    }

    private static List<ItemStack> planDelivery(Inventory inventory, List<ItemStack> template, int multiplier) {
        List<ItemStack> slots = new ArrayList<>();
        // Works on copies of slots 0–35, so an abandoned plan leaves the real inventory unchanged.
        for (int i = 0; i < 36; i++) slots.add(inventory.getItem(i).copy());
        for (ItemStack origin : template) {
            // The template count is scaled by the purchase count, for example a kit piece of 1 × 1
            // or a single item × 64.
            int remaining = origin.getCount() * multiplier;
            // Phase 0 tops up matching stacks, and phase 1 fills empty slots up to the max stack
            // size. For example, 100 stone with one slot holding 60 adds 4 in phase 0, then 64 and
            // 32 into empty slots.
            for (int phase = 0; phase < 2 && remaining > 0; phase++) for (int i = 0; i < 36 && remaining > 0; i++) {
                ItemStack slot = slots.get(i);
                if (phase == 0 && !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, origin)) {
                    int move = Math.min(remaining, Math.max(0, slot.getMaxStackSize() - slot.getCount())); slot.grow(move); remaining -= move;
                } else if (phase == 1 && slot.isEmpty()) { int move = Math.min(remaining, origin.getMaxStackSize()); slots.set(i, origin.copyWithCount(move)); remaining -= move; }
            }
            // One template entry that does not fit aborts the whole plan, even if earlier entries
            // were placed in the copies.
            if (remaining > 0) return null;
        }
        return slots;
    }

    private static long getBalance(ServerPlayer player) {
        var data = player.getPersistentData();
        if (!data.contains(BALANCE_KEY)) {
            // Without the new key, the value starts from startingBalance or from old × 100,
            // clamped to Long.MAX_VALUE; it is written back so the migration happens once.
            long migrated = EconomyPrices.startingBalance;
            if (data.contains(OLD_BALANCE_KEY)) { long old = Math.max(0, data.getLong(OLD_BALANCE_KEY)); migrated = old > Long.MAX_VALUE / 100 ? Long.MAX_VALUE : old * 100; }
            data.putLong(BALANCE_KEY, migrated);
        }
        // A negative stored value is read as 0.
        return Math.max(0, data.getLong(BALANCE_KEY));
    }

    /**
     * Negative values are stored as 0, which matches the clamp applied on read.
     */
    private static void setBalance(ServerPlayer player, long value) { player.getPersistentData().putLong(BALANCE_KEY, Math.max(0, value)); }

    /** Returns -1 for items without a quote. */
    public static long getBuyPrice(Item item) { var q = EconomyPrices.quote(item, true); return q == null ? -1 : q.buy(); }

    /** A negative value means no price. */
    public static long getSellPrice(ItemStack stack, boolean clientPreview) {
        // Both tooltips and selling go through SpecialOffers, so they share one pricing rule.
        return SpecialOffers.sellValue(stack, clientPreview);
    }
}
