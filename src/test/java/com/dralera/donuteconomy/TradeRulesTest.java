/*
 * Buys and sells through the mod's commands and checks each refusal's chat line along with the
 * balance and inventory it must leave unchanged. Reset empties the inventory and sets the balance
 * before each trade.
 */
package com.dralera.donuteconomy;

import static com.dralera.donuteconomy.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Buying and selling through the commands, and what each refusal leaves alone. */
class TradeRulesTest {
    @BeforeEach void ready() { Game.ready(); }

    @Test void purchasesTopUpStacksThenSplitOverEmptySlots() {
        reset(1_000_000);
        hold(new ItemStack(Items.IRON_INGOT, 60));
        input("/donutbuy minecraft:iron_ingot 70");
        assertEquals(List.of(64, 64, 2, 0), List.of(slot(0).getCount(), slot(1).getCount(), slot(2).getCount(), slot(3).getCount()));
        // The held 60 is topped up to 64 first, then 64 and 2 go into empty slots, charging 70
        // times 3500 cents.
        assertEquals(1_000_000 - 70 * 3_500, balance());
    }

    @Test void refusedPurchasesLeaveInventoryAndBalance() {
        reset(3_000);
        input("/donutbuy Minecraft:Iron");
        assertEquals("An unexpected error occurred trying to execute that command", lastChat());
        // No message is checked for these; the check after the next steps shows none of them
        // changed balance or inventory, and 2305 is one more than 36 slots of 64.
        for (String args : List.of("minecraft:iron_ingot 0", "minecraft:iron_ingot 2305", "minecraft:iron_ingot x", "minecraft:nothing", "a b c")) {
            input("/donutbuy " + args);
        }
        input("/donutbuy minecraft:air");
        assertEquals("Ціна ще не завантажена.", lastChat());
        // With no count one ingot is bought, and 3000 cents is below its 3500.
        input("/donutbuy minecraft:iron_ingot");
        assertEquals("Недостатньо грошей: треба $35.00", lastChat());
        assertTrue(balance() == 3_000 && player().getInventory().countItem(Items.IRON_INGOT) == 0);
        reset(100_000_000);
        input("/donutbuy donut_economy:set_explorer 2");
        assertEquals("Купуй один повний сет за раз.", lastChat());
        // Every slot is full except one space in the last, so buying 2 is refused whole: the count
        // stays 2303 and the balance unchanged.
        for (int i = 0; i < 36; i++) player().getInventory().setItem(i, new ItemStack(Items.COBBLESTONE, i == 35 ? 63 : 64));
        input("/donutbuy minecraft:cobblestone 2");
        assertEquals("Недостатньо місця в інвентарі для всієї покупки.", lastChat());
        assertEquals(36 * 64 - 1, player().getInventory().countItem(Items.COBBLESTONE));
        assertEquals(100_000_000, balance());
    }

    @Test void enchantmentsAddAPremiumButCursesDoNot() {
        var registry = SERVER.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        for (String name : List.of("sharpness", "binding_curse")) {
            enchantments.set(registry.getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name))), 5);
        }
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, enchantments.toImmutable());
        reset(0);
        hold(book);
        input("/donutsellheld");
        // The expected sum is the book's base sale plus a premium for sharpness, with the curse
        // adding nothing.
        assertEquals(17_500 + 448_000, balance());
    }

    @Test void damageLowersTheSaleAndABrokenItemIsRefused() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.setDamageValue(780);
        reset(0);
        hold(sword);
        input("/donutsellheld");
        assertEquals(35_039, balance());
        ItemStack broken = new ItemStack(Items.DIAMOND_SWORD);
        // Damage equal to the maximum leaves no sale price, and the sword stays in the slot.
        broken.setDamageValue(broken.getMaxDamage());
        hold(broken);
        input("/donutsellheld");
        assertEquals("Предмет не має доступної ціни продажу.", lastChat());
        assertEquals(1, slot(0).getCount());
    }

    @Test void filledContainersAndEmptyHandsAreRefused() {
        reset(0);
        input("/donutsellheld");
        assertEquals("У руці немає предмета.", lastChat());
        ItemStack box = new ItemStack(Items.SHULKER_BOX);
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.DIAMOND))));
        hold(box);
        input("/donutsellheld");
        assertEquals("Спочатку забери речі з контейнера.", lastChat());
        // The stack is changed through box without holding it again, so this step expects the slot
        // to hold that same object.
        box.set(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        input("/donutsellheld");
        assertTrue(slot(0).isEmpty() && balance() > 0);
    }
}
