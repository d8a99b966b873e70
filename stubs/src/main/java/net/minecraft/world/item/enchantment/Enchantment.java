// Stand-in for Minecraft's Enchantment: its maximum level and its tooltip line.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

public class Enchantment {
    private static final String[] NUMERALS = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
    private final int maxLevel;

    public Enchantment(int maxLevel) { this.maxLevel = maxLevel; }

    public int getMaxLevel() { return maxLevel; }

    /** The level is left out for a one-level enchantment at level 1. */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        Component name = Component.translatable(enchantment.unwrapKey().orElseThrow().location().toLanguageKey("enchantment"));
        if (level != 1 || enchantment.value().getMaxLevel() != 1) name.append(" ").append(level <= NUMERALS.length ? NUMERALS[level - 1] : String.valueOf(level));
        return name;
    }
}
