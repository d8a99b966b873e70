/*
 * Drives the price config the way an operator does: each test writes the config file, runs the
 * reload command and reads back the starting balance, sell multiplier and quotes. The after-each
 * step deletes the file and reloads, so overrides do not carry into later tests.
 */
package com.dralera.donuteconomy;

import static com.dralera.donuteconomy.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The price config, as an operator edits it and reloads. */
class ConfigRulesTest {
    @BeforeEach void ready() { Game.ready(); }

    @AfterEach void defaults() { defaultConfig(); }

    @Test void overridesStartingBalanceAndSellMultiplierApply() {
        // Dollars become cents: starting_balance 12.34 gives 1234 and the diamond override 1000.5
        // gives 100050, though its id is written in mixed case.
        config("starting_balance=12.34\nsell_multiplier=0.5\nMinecraft:Diamond = 1000.5\n");
        assertEquals(1_234, EconomyPrices.startingBalance);
        assertEquals(100_050, EconomyPrices.quote(Items.DIAMOND, false).buy());
        // Iron has no override, so its sell price is its usual buy of 3500 cents times the new
        // 0.5, giving 1750.
        assertEquals(1_750, EconomyPrices.quote(Items.IRON_INGOT, false).sell());
        assertEquals(100_050, EconomyPrices.quote(Items.DIAMOND, true).buy());
    }

    @Test void badAndUnknownLinesAreSkipped() {
        int priced = EconomyPrices.serverPrices().size();
        config("sell_multiplier=0.5\nsell_multiplier=0.96\nsell_multiplier=0.001\nstarting_balance=-1\nstarting_balance=2000000000\n"
                + "minecraft:diamond=0.001\nminecraft:stick=abc\nminecraft:apple=NaN\nno equals sign\nminecraft:bad id=5\nexample:unknown=5\n");
        // The later multipliers 0.96 and 0.001 are rejected, and the balance and diamond lines are
        // dropped, leaving 50000 and 100000.
        assertEquals(0.5, EconomyPrices.sellMultiplier());
        assertEquals(50_000, EconomyPrices.startingBalance);
        assertEquals(100_000, EconomyPrices.quote(Items.DIAMOND, false).buy());
        assertEquals(100, EconomyPrices.quote(Items.STICK, false).buy());
        assertEquals(priced, EconomyPrices.serverPrices().size());
    }

    @Test void reloadResetsARemovedLine() {
        config("sell_multiplier=0.5\nstarting_balance=1\nminecraft:diamond=5\n");
        config("# emptied\n");
        // Reload starts again from the defaults rather than merging, so a removed line falls back
        // to 0.35.
        assertEquals(0.35, EconomyPrices.sellMultiplier());
        assertEquals(50_000, EconomyPrices.startingBalance);
        assertEquals(100_000, EconomyPrices.quote(Items.DIAMOND, false).buy());
    }
}
