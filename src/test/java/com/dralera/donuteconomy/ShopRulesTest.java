/*
 * Sorts small offer lists with each shop order, and clicks through shop tabs to check that each
 * tab buys from its own category.
 */
package com.dralera.donuteconomy;

import static com.dralera.donuteconomy.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The shop's sort orders and its tabs. */
class ShopRulesTest {
    @BeforeEach void ready() { Game.ready(); }

    private static SpecialOffers.Offer offer(String id, long buy) { return new SpecialOffers.Offer(id, "", "base", List.of(new ItemStack(Items.STICK)), buy, 0); }

    @Test void priceOrdersPutUnpricedLastAndTieOnId() {
        // A buy of -1 counts as unpriced and sorts last in both price orders; a and c tie at 5 and
        // are ordered by id.
        List<SpecialOffers.Offer> offers = new ArrayList<>(List.of(offer("d", -1), offer("c", 5), offer("b", 9), offer("a", 5)));
        offers.sort(ShopSorting.comparator(ShopSorting.Order.CHEAP_FIRST));
        assertEquals("a c b d", String.join(" ", offers.stream().map(SpecialOffers.Offer::id).toList()));
        offers.sort(ShopSorting.comparator(ShopSorting.Order.EXPENSIVE_FIRST));
        assertEquals("b a c d", String.join(" ", offers.stream().map(SpecialOffers.Offer::id).toList()));
        offers.sort(ShopSorting.comparator(ShopSorting.Order.NAME));
        assertEquals("a b c d", String.join(" ", offers.stream().map(SpecialOffers.Offer::id).toList()));
        // The order that follows expensive-first is name.
        assertEquals(ShopSorting.Order.NAME, ShopSorting.Order.EXPENSIVE_FIRST.next());
    }

    @Test void tabsKeepTheirCategories() {
        reset(100_000_000);
        // Coordinates follow the shop layout; each buy lands in the next free slot, starting from
        // slot 0.
        input("key B", "click 356 99", "click 240 136", "click 143 160");
        assertTrue(slot(0).is(Items.APPLE));
        input("click 240 136", "click 240 99", "click 143 160");
        assertTrue(slot(1).is(Items.NETHERITE_INGOT));
        input("click 298 117");
        input("click 143 160");
        // After the click above, the same entry click buys nothing.
        assertTrue(slot(2).isEmpty());
    }
}
