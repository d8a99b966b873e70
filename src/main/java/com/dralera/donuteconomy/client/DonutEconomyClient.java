/*
 * Client-side glue for the economy: key mappings are registered on the mod bus, and game-bus
 * handlers run every client tick, at HUD render and on system chat. While disconnected, each tick
 * empties the cached prices, offers and balance. While connected, it sends "donutbalance" until a
 * balance arrives, and turns queued key presses into opening ShopScreen or sending
 * "donutsellheld". The balance comes back as a prefixed system chat line, which is parsed into
 * clientBalance and hidden. That field is shared by the tick logic, the HUD overlay and ShopScreen
 * through getClientBalance, and -1 means no balance is known yet.
 */
package com.dralera.donuteconomy.client;

import com.dralera.donuteconomy.DonutEconomy;
import com.dralera.donuteconomy.EconomyPrices;
import com.dralera.donuteconomy.PriceModel;
import com.dralera.donuteconomy.SpecialOffers;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "donut_economy", value = Dist.CLIENT)
public final class DonutEconomyClient
{
    private static final String CATEGORY = "key.categories.donut_economy";
    /**
     * Defaults are B and V, grouped under one category in the controls menu; they only work once
     * ModEvents has registered them.
     */
    public static final KeyMapping OPEN_SHOP = new KeyMapping("key.donut_economy.open_shop", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_B, CATEGORY);
    public static final KeyMapping SELL_HELD = new KeyMapping("key.donut_economy.sell_held", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, CATEGORY);
    /**
     * Stays -1 until the server answers; while it is negative the tick handler keeps asking, the
     * HUD draws nothing and the shop shows a placeholder.
     */
    private static long clientBalance = -1L;
    /**
     * Ticks left before another balance request may be sent.
     */
    private static int balanceRequestCooldown = 0;

    private DonutEconomyClient() {}

    public static long getClientBalance() { return clientBalance; }

    /**
     * A separate nested subscriber because the key registration event is posted on the mod bus,
     * not the game bus the outer class listens on.
     */
    @EventBusSubscriber(modid = "donut_economy", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class ModEvents
    {
        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event)
        {
            event.register(OPEN_SHOP);
            event.register(SELL_HELD);
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event)
    {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.getConnection() == null)
        {
            // Виходимо з сервера: повністю очищаємо УСІ локальні кеші.
            if (!EconomyPrices.clientPrices().isEmpty()) EconomyPrices.setClientPrices(Map.of());
            // The isEmpty checks stop the caches from being replaced on every tick while the
            // player sits outside a world.
            if (!SpecialOffers.clientOffers().isEmpty()) SpecialOffers.receive(Map.of(), 0.35);
            clientBalance = -1L; balanceRequestCooldown = 0;
            return;
        }
        // Counts down first, so a request is sent on the tick the cooldown reaches zero.
        if (balanceRequestCooldown > 0) balanceRequestCooldown--;
        if (clientBalance < 0L && balanceRequestCooldown <= 0)
        {
            minecraft.getConnection().sendCommand("donutbalance");
            balanceRequestCooldown = 40; // ~2 секунди до наступного повторно, якщо відповіді нема
        }
        // With any screen open the handler returns before draining key clicks.
        if (minecraft.screen != null) return;
        // The loop drains every queued press and asks for a fresh balance each time; several
        // presses in one tick each set a new ShopScreen, and the last one stays.
        while (OPEN_SHOP.consumeClick())
        {
            minecraft.getConnection().sendCommand("donutbalance");
            minecraft.setScreen(new ShopScreen());
        }
        while (SELL_HELD.consumeClick())
        {
            minecraft.getConnection().sendCommand("donutsellheld");
        }
    }

    // Показуємо баланс у кутку, коли жоден екран не відкрито.
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event)
    {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.getConnection() == null || minecraft.screen != null || minecraft.options.hideGui) return;
        long balance = clientBalance;
        if (balance < 0L) return;
        String text = "Баланс: $" + formatMoney(balance);
        int x = 8, y = 8;
        int width = minecraft.font.width(text);
        GuiGraphics graphics = event.getGuiGraphics();
        // Background box padded 4 px left, 3 above and 5 right, 15 px tall for one line of text.
        graphics.fill(x - 4, y - 3, x + width + 5, y + 12, 0xA0000000);
        graphics.drawString(minecraft.font, text, x, y, 0x55FF55, true);
    }

    // Ловимо маркер балансу в системному чаті, зберігаємо суму і не показуємо повідомлення.
    @SubscribeEvent
    public static void onSystemChat(ClientChatReceivedEvent.System event)
    {
        String message = event.getMessage().getString();
        // Other system messages pass through untouched.
        if (!message.startsWith(DonutEconomy.BALANCE_SYNC_PREFIX)) return;
        String number = message.substring(DonutEconomy.BALANCE_SYNC_PREFIX.length()).trim();
        // A negative number is clamped to 0, and unparsable text keeps the old balance; either way
        // the line is hidden, so "<prefix> 1250" stores 1250.
        try { clientBalance = Math.max(0L, Long.parseLong(number)); }
        catch (NumberFormatException ignored) {}
        event.setCanceled(true);
    }

    private static String formatMoney(long amount)
    {
        // Shared with ShopScreen so the HUD and the shop format money the same way.
        return PriceModel.money(amount);
    }
}
