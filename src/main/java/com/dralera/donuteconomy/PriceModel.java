/*
 * Turns dollar costs into buy and sell quotes in cents. Overrides replace starting costs, recipe
 * rules lower costs to the cheapest way of making each output, fallbacks fill what is still
 * unpriced, and a second recipe pass spreads those values on. money formats cent amounts for
 * display.
 */
package com.dralera.donuteconomy;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class PriceModel {
  public static final double MAX_PRICE = 1_000_000_000.0D;

  public static Map<String, Quote> calculate(
      Map<String, Double> sources,
      Map<String, Double> fallbacks,
      Map<String, Double> overrides,
      List<Recipe> rules,
      double sellMultiplier) {
    Map<String, Double> costs = new HashMap<>(sources);
    overrides.forEach(costs::put);
    relax(costs, rules);
    // Fallbacks go in only after the first pass, so recipe prices come from real sources first;
    // the second pass prices recipes that needed a fallback input.
    fallbacks.forEach(costs::putIfAbsent);
    relax(costs, rules);
    Map<String, Quote> result = new TreeMap<>();
    costs.forEach(
        (id, cost) -> {
          // An override fixes buy even when relax found a cheaper recipe cost, while sell uses the
          // lower of the two. Override 1000, recipe cost 400 and multiplier 0.35 give buy 100000
          // and sell 14000 cents.
          double buy = overrides.getOrDefault(id, cost);
          // The 0.0001 nudges absorb float error, so 2.0000000001 dollars still buys at 200 cents;
          // buy is at least one cent.
          long buyCents =
              Math.max(1, (long) Math.ceil(Math.min(MAX_PRICE, buy) * 100.0D - 0.0001D));
          long sellCents =
              Math.max(
                  0,
                  (long)
                      Math.floor(
                          Math.min(cost, buy) * 100.0D * sellMultiplier + 0.0001D));
          // Sell is held below buy, so a one-cent item sells for 0.
          result.put(id, new Quote(buyCents, Math.min(buyCents - 1, sellCents)));
        });
    return Collections.unmodifiableMap(result);
  }

  // Repeatedly lowers each output's cost to its cheapest recipe cost until nothing changes.
  private static void relax(Map<String, Double> costs, List<Recipe> rules) {
    for (int pass = 0; pass < 256; pass++) {
      boolean changed = false;
      for (Recipe recipe : rules) {
        if (recipe.count <= 0 || recipe.ingredients.isEmpty()) {
          continue;
        }
        double total = recipe.processing;
        for (List<String> alternatives : recipe.ingredients) {
          double cheapest = Double.POSITIVE_INFINITY;
          for (String id : alternatives) {
            // An unpriced ingredient counts as infinite, so a slot with no priced choice makes the
            // candidate infinite and the rule is skipped this pass.
            cheapest = Math.min(cheapest, costs.getOrDefault(id, Double.POSITIVE_INFINITY));
          }
          total += cheapest;
        }
        double candidate = total / recipe.count;
        if (Double.isFinite(candidate)
            && candidate > 0
            && candidate + 1e-9 < costs.getOrDefault(recipe.output, Double.POSITIVE_INFINITY)) {
          costs.put(recipe.output, candidate);
          changed = true;
        }
      }
      if (!changed) {
        break;
      }
    }
  }

  public static String money(long cents) {
    // Commas from Locale.US grouping become spaces: 123456789 cents prints 1 234 567.89, and
    // negatives print as 0.00.
    return String.format(Locale.US, "%,.2f", Math.max(0, cents) / 100.0D).replace(',', ' ');
  }

  public record Recipe(
      String output, int count, List<List<String>> ingredients, double processing) {}

  public record Quote(long buy, long sell) {}
}
