/*
 * Sort modes for shop offers, cycled with next and turned into comparators; the price orders put
 * offers with a negative buy price last in both directions and break ties by id.
 */
package com.dralera.donuteconomy;

import java.util.Comparator;

public final class ShopSorting {
    public enum Order {
        NAME("За назвою"),
        CHEAP_FIRST("Від дешевих до дорогих ↑"),
        EXPENSIVE_FIRST("Від дорогих до дешевих ↓");

        public final String label;

        Order(String label) {
            this.label = label;
        }

        public Order next() {
            // Wraps around, so EXPENSIVE_FIRST goes back to NAME.
            return values()[(ordinal() + 1) % values().length];
        }
    }

    public static Comparator<SpecialOffers.Offer> comparator(Order order) {
        // Negative buy prices map to MAX_VALUE, so they sort last when ascending.
        Comparator<SpecialOffers.Offer> price = Comparator.comparingLong(offer -> offer.buy() < 0 ? Long.MAX_VALUE : offer.buy());

        if (order == Order.EXPENSIVE_FIRST) {
            // Here negative prices map to MIN_VALUE before reversing, so they again end up last.
            price = Comparator.<SpecialOffers.Offer>comparingLong(
                    offer -> offer.buy() < 0 ? Long.MIN_VALUE : offer.buy()
            ).reversed();
        }

        if (order == Order.NAME) {
            return Comparator.comparing(SpecialOffers.Offer::id);
        }

        return price.thenComparing(SpecialOffers.Offer::id);
    }
}
