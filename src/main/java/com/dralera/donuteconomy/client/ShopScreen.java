/*
 * Shop screen that lists every registered item except air, plus special offers from the server, on
 * a paged grid of 9 columns, filtered by a category tab and search text and sorted by a cycling
 * order. collectItems snapshots the client price and offer maps into allItems. render compares
 * those maps by reference and collects again whenever either is replaced. rebuildFilter recomputes
 * filteredItems and resets to the first page after any change of query, tab or order. Clicking a
 * priced cell sends a "donutbuy <id> <qty>" command; the screen changes no local state when
 * buying, and the balance it shows comes from DonutEconomyClient.
 */
package com.dralera.donuteconomy.client;

import com.dralera.donuteconomy.EconomyPrices;
import com.dralera.donuteconomy.PriceModel;
import com.dralera.donuteconomy.ShopSorting;
import com.dralera.donuteconomy.SpecialOffers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ShopScreen extends Screen
{
    private static final int COLS = 9;
    private static final int CELL = 24;
    private static final int PANEL_WIDTH = 320;

    /**
     * Constant order sets tab position in a 5-column grid: ALL to FOOD on the first row, the rest
     * on the second.
     */
    private enum Category
    {
        ALL("Усі"), BLOCKS("Блоки"), RESOURCES("Ресурси"), TOOLS("Спорядж."), FOOD("Їжа"),
        ENCHANTED("Зачаровані"), SETS("Сети"), SPAWNERS("Спавнери"), MODDED("Модове");

        final String label;
        Category(String label) { this.label = label; }
    }

    /**
     * Every candidate entry, each plain registry item wrapped as an Offer with category "base";
     * filteredItems is the sorted subset shown.
     */
    private final List<SpecialOffers.Offer> allItems = new ArrayList<>();
    private final List<SpecialOffers.Offer> filteredItems = new ArrayList<>();
    /**
     * The exact map objects used by the last collect, kept for the identity check in render.
     */
    private Map<String, PriceModel.Quote> seenPrices;
    private Map<String, SpecialOffers.Offer> seenOffers;
    private EditBox searchBox;
    private Category category = Category.ALL;
    private ShopSorting.Order order = ShopSorting.Order.NAME;
    /**
     * Layout values set in init and reused by render and mouseClicked.
     */
    private int page, panelX, panelY, panelHeight, gridX, gridY, rows;
    private int tabsX, tabsY;

    public ShopScreen() { super(Component.literal("Local Economy")); }

    private void collectItems()
    {
        seenPrices = EconomyPrices.clientPrices();
        seenOffers = SpecialOffers.clientOffers();
        allItems.clear();
        for (Item item : BuiltInRegistries.ITEM)
        {
            String id = BuiltInRegistries.ITEM.getKey(item).toString();
            // Air is skipped so it never takes a grid cell.
            if (id.equals("minecraft:air")) continue;
            PriceModel.Quote quote = seenPrices.get(id);
            // Price -1 marks an item with no quote: render shows a loading text, and mouseClicked
            // refuses it because it needs buy > 0.
            allItems.add(new SpecialOffers.Offer(id, "", "base", List.of(new ItemStack(item)),
                    quote == null ? -1 : quote.buy(), quote == null ? -1 : quote.sell()));
        }
        // Special offers go through the same filter and sort as registry items.
        allItems.addAll(seenOffers.values()); // спеціальні пропозиції
        rebuildFilter();
    }

    @Override
    protected void init()
    {
        // init runs again on every resize, so the typed search text is carried over to the new
        // box.
        String previous = searchBox == null ? "" : searchBox.getValue();
        // Rows are clamped to 1..5: a height of 300 gives (300-184)/24 = 4 rows, and a height
        // under 208 falls back to 1.
        rows = Math.max(1, Math.min(5, (height - 184) / CELL));
        // With 4 rows the panel is 178 + 96 = 274 px tall.
        panelHeight = 178 + rows * CELL;
        panelX = (width - PANEL_WIDTH) / 2;
        // Keeps the panel at least 3 px from the top when it is taller than the screen.
        panelY = Math.max(3, (height - panelHeight) / 2);
        // Centres the grid in the inner width: (320-32-216)/2 = 36, so gridX = panelX + 52.
        gridX = panelX + 16 + (PANEL_WIDTH - 32 - COLS * CELL) / 2;
        gridY = panelY + 118;
        tabsX = panelX + 16;
        tabsY = panelY + 60;
        searchBox = new EditBox(font, panelX + 16, panelY + 36, PANEL_WIDTH - 32, 18,
                Component.literal("Пошук"));
        searchBox.setMaxLength(100);
        searchBox.setHint(Component.literal("Назва, предмет або зачарування..."));
        // The responder is set afterwards, so restoring the text does not trigger a rebuild;
        // collectItems below does it.
        searchBox.setValue(previous);
        searchBox.setResponder(value -> rebuildFilter());
        addRenderableWidget(searchBox);
        // Each press moves to the next order, relabels the button and re-sorts from page 0.
        addRenderableWidget(Button.builder(Component.literal(order.label), b ->
        {
            order = order.next();
            b.setMessage(Component.literal(order.label));
            rebuildFilter();
        }).bounds(panelX + 16, panelY + 96, PANEL_WIDTH - 32, 18).build());
        // Runs after the search box exists so the first filter sees the restored query.
        collectItems();
        // Просимо сервер надіслати актуальний баланс.
        if (Minecraft.getInstance().getConnection() != null)
            Minecraft.getInstance().getConnection().sendCommand("donutbalance");
    }

    private Component displayName(SpecialOffers.Offer offer)
    {
        // An empty name falls back to the first stack's hover name; getFirst needs at least one
        // stack.
        return offer.name().isEmpty() ? offer.items().getFirst().getHoverName() : Component.literal(offer.name());
    }

    private void rebuildFilter()
    {
        // With no search box yet the query is empty and every entry that matches the tab passes.
        String query = searchBox == null ? "" : searchBox.getValue().strip().toLowerCase(Locale.ROOT);
        filteredItems.clear();
        for (SpecialOffers.Offer offer : allItems)
        {
            Item item = offer.items().getFirst().getItem();
            ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
            if (!matchesCategory(offer, item, key)) continue;
            if (!query.isEmpty())
            {
                // The search text joins id, display name and the tooltip lines of every stack, so
                // a query such as an enchantment name also matches items whose tooltip shows it.
                StringBuilder text = new StringBuilder(offer.id()).append(' ').append(displayName(offer).getString());
                for (ItemStack stack : offer.items())
                    for (Component line : getTooltipFromItem(Minecraft.getInstance(), stack)) text.append(' ').append(line.getString());
                if (!text.toString().toLowerCase(Locale.ROOT).contains(query)) continue;
            }
            filteredItems.add(offer);
        }
        // NAME sorts case-insensitively by the shown name with the id as tie-break; other orders
        // use ShopSorting.
        Comparator<SpecialOffers.Offer> comparator = order == ShopSorting.Order.NAME
                ? Comparator.comparing((SpecialOffers.Offer o) -> displayName(o).getString().toLowerCase(Locale.ROOT))
                .thenComparing(SpecialOffers.Offer::id)
                : ShopSorting.comparator(order);
        filteredItems.sort(comparator);
        // Resetting the page keeps it from pointing past the end of a shorter list.
        page = 0;
    }

    /**
     * Category tests on the first stack's registry path use substring and suffix rules, so modded
     * items with similar paths land in the same tabs.
     */
    private boolean matchesCategory(SpecialOffers.Offer offer, Item item, ResourceLocation key)
    {
        String path = key.getPath();
        return switch (category)
        {
            case ALL -> true;
            // Блок = будь-який BlockItem, ОКРІМ явних ресурсів: їх у «Ресурси».
            case BLOCKS -> item instanceof BlockItem && !isResourcePath(path);
            case RESOURCES -> isResourcePath(path);
            // Elytra matches none of the tool suffixes, so it is added by name.
            case TOOLS -> isToolPath(path) || path.equals("elytra");
            case FOOD -> isFoodPath(path);
            // Registry items carry "base", so only offers with the "enchanted" category show here.
            case ENCHANTED -> offer.category().equals("enchanted");
            case SETS -> offer.kit();
            case SPAWNERS -> path.equals("spawner") || path.equals("trial_spawner");
            case MODDED -> !key.getNamespace().equals("minecraft");
        };
    }

    private int pageSize() { return COLS * rows; }
    /**
     * For 37 items at 36 per page, (37-1)/36 = 1, which gives two pages; an empty list gives -1/36
     * = 0 and stays on one page.
     */
    private int maxPage() { return Math.max(0, (filteredItems.size() - 1) / pageSize()); }

    private static boolean inside(double mx, double my, int x, int y, int w, int h)
    {
        // Half-open bounds, so adjacent areas never both match one pixel.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // Без затемнення і розмиття фону під панеллю.
    @Override public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}
    @Override protected void renderBlurredBackground(float partialTick) {}

    /**
     * The game keeps running while the shop is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick)
    {
        // The check relies on the getters returning the same map until new data replaces it; a
        // rebuild also jumps back to page 0.
        if (seenPrices != EconomyPrices.clientPrices() || seenOffers != SpecialOffers.clientOffers())
            collectItems(); // ціни або пропозиції оновилися після відкриття
        g.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + panelHeight, 0xEE141820);
        g.fill(panelX + 1, panelY + 1, panelX + PANEL_WIDTH - 1, panelY + 30, 0xEE262D3A);
        g.drawCenteredString(font, "LOCAL ECONOMY", width / 2, panelY + 5, 0xFFD37A);
        long balance = DonutEconomyClient.getClientBalance();
        g.drawCenteredString(font, balance < 0L ? "Баланс: ..." : "Баланс: $" + PriceModel.money(balance),
                width / 2, panelY + 18, 0x77EE99);
        // вкладки-категорії
        Category[] cats = Category.values();
        // Tab geometry must match the copy in mouseClicked; ENCHANTED (index 6) lands at column 1,
        // row 1, which is tabsX+58, tabsY+18.
        final int tabCols = 5, tabH = 16, tabW = 56, tabGap = 2;
        for (int i = 0; i < cats.length; i++)
        {
            int tx = tabsX + (i % tabCols) * (tabW + tabGap), ty = tabsY + (i / tabCols) * (tabH + tabGap);
            boolean sel = category == cats[i], over = inside(mouseX, mouseY, tx, ty, tabW, tabH);
            g.fill(tx, ty, tx + tabW, ty + tabH, sel ? 0xFF725830 : over ? 0xFF495362 : 0xFF303845);
            g.drawCenteredString(font, cats[i].label, tx + tabW / 2, ty + 4, sel ? 0xFFE2A0 : 0xD0D6E0);
        }
        SpecialOffers.Offer hovered = null;
        // Stops early on a last page that is only partly filled.
        for (int i = 0; i < pageSize(); i++)
        {
            int index = page * pageSize() + i;
            if (index >= filteredItems.size()) break;
            int x = gridX + (i % COLS) * CELL, y = gridY + (i / COLS) * CELL;
            SpecialOffers.Offer offer = filteredItems.get(index);
            // The 22 px hover box leaves a 2 px gap between cells.
            boolean over = inside(mouseX, mouseY, x, y, CELL - 2, CELL - 2);
            g.fill(x, y, x + CELL - 2, y + CELL - 2, over ? 0xFF667385 : offer.category().equals("base") ? 0xFF303845 : 0xFF514335);
            g.renderItem(offer.items().getFirst(), x + 3, y + 3);
            if (offer.kit()) g.drawString(font, "4", x + 15, y + 13, 0xFFE2A0, true); // мітка сета (4 частини)
            if (over) hovered = offer;
        }
        // Two info lines sit 4 px below the last grid row.
        int infoY = gridY + rows * CELL + 4;
        if (hovered != null)
        {
            g.drawCenteredString(font, font.plainSubstrByWidth(displayName(hovered).getString(), PANEL_WIDTH - 16), width / 2, infoY, 0xFFFFFF);
            String sub = hovered.buy() < 0 ? "Завантаження цін..."
                    : "Купити: $" + PriceModel.money(hovered.buy()) + "  Продати: $" + PriceModel.money(hovered.sell());
            g.drawCenteredString(font, font.plainSubstrByWidth(sub, PANEL_WIDTH - 12), width / 2, infoY + 12, 0x77EE99);
        }
        else
        {
            g.drawCenteredString(font, filteredItems.isEmpty() ? "Нічого не знайдено" : "ЛКМ: купити • Shift+ЛКМ: стак", width / 2, infoY, 0xDDDDDD);
            // Підказка: 1 клік по сету = усі 4 частини.
            g.drawCenteredString(font, "Сет: усі 4 частини за одне натискання", width / 2, infoY + 12, 0xAAAAAA);
        }
        int nav = panelY + panelHeight - 22;
        g.fill(panelX + 12, nav, panelX + 88, nav + 16, 0xFF303845);
        g.fill(panelX + PANEL_WIDTH - 88, nav, panelX + PANEL_WIDTH - 12, nav + 16, 0xFF303845);
        g.drawCenteredString(font, "< Назад", panelX + 50, nav + 4, page > 0 ? 0xFFFFFF : 0x777777);
        g.drawCenteredString(font, "Вперед >", panelX + PANEL_WIDTH - 50, nav + 4, page < maxPage() ? 0xFFFFFF : 0x777777);
        g.drawCenteredString(font, (page + 1) + "/" + (maxPage() + 1) + " • " + filteredItems.size(), width / 2, nav + 4, 0xDDDDDD);
        // Widgets are drawn over the panel, and the tooltip after them so it covers the widgets.
        super.render(g, mouseX, mouseY, partialTick);
        if (hovered != null)
        {
            List<Component> tooltip = new ArrayList<>();
            // A set's tooltip lists its part names instead of one item tooltip.
            if (hovered.kit())
            {
                tooltip.add(displayName(hovered));
                for (ItemStack part : hovered.items()) tooltip.add(part.getHoverName());
                tooltip.add(Component.literal("Чари: наведи на окрему частину у «Зачаровані»"));
                tooltip.add(Component.literal("Продаж сету — сума цін його частин"));
            }
            else tooltip.addAll(getTooltipFromItem(Minecraft.getInstance(), hovered.items().getFirst()));
            // Unpriced entries get no price line.
            if (hovered.buy() >= 0) tooltip.add(Component.literal("Купівля: $" + PriceModel.money(hovered.buy())));
            g.renderComponentTooltip(font, tooltip, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button)
    {
        // Widgets such as the search box and sort button get the click first.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        if (button != 0) return false;
        for (int i = 0; i < Category.values().length; i++)
        {
            int tabCols = 5, tabW = 56, gap = 2, tabH = 16;
            int tx = tabsX + (i % tabCols) * (tabW + gap), ty = tabsY + (i / tabCols) * (tabH + gap);
            // Changing tab re-filters and resets to the first page.
            if (inside(mouseX, mouseY, tx, ty, tabW, tabH)) { category = Category.values()[i]; rebuildFilter(); return true; }
        }
        int nav = panelY + panelHeight - 22;
        // The 76 px click areas match the button boxes drawn in render.
        if (inside(mouseX, mouseY, panelX + 12, nav, 76, 16)) { if (page > 0) page--; return true; }
        if (inside(mouseX, mouseY, panelX + PANEL_WIDTH - 88, nav, 76, 16)) { if (page < maxPage()) page++; return true; }
        if (inside(mouseX, mouseY, gridX, gridY, COLS * CELL, rows * CELL))
        {
            // The cell comes from the offset in whole cells: on page 1 with 4 rows, a click 50 px
            // right and 30 px down is row 1, column 2, giving 36 + 9 + 2 = 47.
            int index = page * pageSize() + ((int) mouseY - gridY) / CELL * COLS + ((int) mouseX - gridX) / CELL;
            if (index < filteredItems.size())
            {
                SpecialOffers.Offer offer = filteredItems.get(index);
                // Ліва — 1, ліва+Shift — стак.
                // Для сету Shift не діє: 1 клік = усі 4 частини.
                if (offer.buy() > 0 && Minecraft.getInstance().getConnection() != null)
                {
                    // Shift buys the item's maximum stack size, for example 64 or 16; a set always
                    // sends 1.
                    int qty = hasShiftDown() && !offer.kit() ? offer.items().getFirst().getMaxStackSize() : 1;
                    Minecraft.getInstance().getConnection().sendCommand("donutbuy " + offer.id() + " " + qty);
                }
            }
            // Any click inside the grid is consumed, even on an empty or unpriced cell.
            return true;
        }
        return false;
    }

    /**
     * Інструменти, броня і зброя — вкладка «Спорядж.».
     */
    private static boolean isToolPath(String path)
    {
        // The "bow" suffix already covers crossbow, and "_axe" does not match pickaxes, which have
        // their own suffix.
        return path.endsWith("_sword") || path.endsWith("_pickaxe") || path.endsWith("_axe") || path.endsWith("_shovel")
                || path.endsWith("_hoe") || path.endsWith("_helmet") || path.endsWith("_chestplate")
                || path.endsWith("_leggings") || path.endsWith("_boots") || path.endsWith("bow")
                || path.contains("crossbow") || path.contains("shield") || path.contains("trident")
                || path.equals("mace") || path.contains("fishing_rod") || path.contains("shears")
                || path.contains("flint_and_steel") || path.contains("brush") || path.contains("spyglass");
    }

    /**
     * Їжа — вкладка «Їжа».
     */
    private static boolean isFoodPath(String path)
    {
        // Mostly substring checks, while cod must match exactly.
        return path.contains("apple") || path.contains("bread") || path.contains("carrot") || path.contains("potato")
                || path.contains("beef") || path.contains("porkchop") || path.contains("chicken")
                || path.contains("mutton") || path.contains("rabbit") || path.contains("salmon") || path.equals("cod")
                || path.contains("cookie") || path.contains("cake") || path.contains("pie")
                || path.contains("melon_slice") || path.contains("berries") || path.contains("stew")
                || path.contains("soup") || path.contains("beetroot") || path.contains("honey_bottle")
                || path.contains("dried_kelp") || path.contains("chorus_fruit");
    }

    /**
     * Ресурси (руди, злитки, крафт-метали) — вкладка «Ресурси».
     */
    private static boolean isResourcePath(String path)
    {
        // Tools and food are ruled out first, so diamond_sword stays in Tools; a block such as
        // diamond_block counts as a resource, and the Blocks tab then leaves it out.
        if (isToolPath(path) || isFoodPath(path)) return false;
        return path.contains("_ore") || path.endsWith("_ingot") || path.endsWith("_nugget") || path.startsWith("raw_")
                || path.contains("diamond") || path.contains("emerald") || path.contains("coal")
                || path.contains("redstone") || path.contains("lapis") || path.contains("quartz")
                || path.contains("amethyst") || path.contains("netherite") || path.contains("ancient_debris")
                || path.endsWith("_shard") || path.endsWith("_scrap") || path.endsWith("_dust") || path.endsWith("_gem");
    }
}
