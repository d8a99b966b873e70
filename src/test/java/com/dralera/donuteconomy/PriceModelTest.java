/*
 * Calls the price calculation directly with small maps of dollar costs, overrides and recipes, and
 * checks the cent quotes it returns, plus the money formatter.
 */
package com.dralera.donuteconomy;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** How costs in dollars become quotes in cents. */
class PriceModelTest {
    private static PriceModel.Recipe recipe(String output, int count, String... ingredients) {
        // Each ingredient name becomes a one-choice list.
        return new PriceModel.Recipe(output, count, java.util.Arrays.stream(ingredients).map(List::of).toList(), 0);
    }

    @Test void overrideBuysAtTheOverrideAndSellsFromTheCheaperCost() {
        var quotes = PriceModel.calculate(Map.of("a", 10.0, "b", 2.0), Map.of(), Map.of("a", 5.0), List.of(recipe("a", 1, "b")), 0.35);
        // The override buys at 5.00, 500 cents, but the sale uses the cheaper recipe cost from b,
        // 2.00 times 0.35, which is 70 cents.
        assertEquals(new PriceModel.Quote(500, 70), quotes.get("a"));
    }

    @Test void sellStaysBelowBuyAndBuyHasAOneCentFloor() {
        var quotes = PriceModel.calculate(Map.of("a", 2.0, "dust", 0.001), Map.of(), Map.of(), List.of(), 1.0);
        // A multiplier of 1.0 would sell at 200, so the sale is held one cent below the buy.
        assertEquals(new PriceModel.Quote(200, 199), quotes.get("a"));
        // 0.001 dollars rounds below a cent, so buy is raised to 1 and sell gives 0.
        assertEquals(new PriceModel.Quote(1, 0), quotes.get("dust"));
    }

    @Test void recipesFeedRecipesAndEstimatesOnlyFillWhatNoRecipePriced() {
        var quotes = PriceModel.calculate(Map.of("log", 8.0), Map.of("planks", 99.0, "stick", 99.0, "gem", 50.0, "ring", 99.0), Map.of(),
                List.of(recipe("stick", 4, "planks", "planks"), recipe("planks", 4, "log"), recipe("ring", 1, "gem")), 0.35);
        // One 8.00 log makes 4 planks at 2.00; 4 sticks from two planks cost 4.00, so 1.00 each,
        // though the stick recipe is listed first.
        assertEquals(200, quotes.get("planks").buy());
        assertEquals(100, quotes.get("stick").buy());
        // Only ring has no recipe priced from known costs, so it takes gem's estimate of 50, while
        // the 99 estimates stay unused.
        assertEquals(5_000, quotes.get("ring").buy());
    }

    @Test void moneyGroupsThousandsAndShowsNegativeAsZero() {
        assertEquals("12 345.67", PriceModel.money(1_234_567));
        assertEquals("0.00", PriceModel.money(-5));
    }
}
