/*
 * Server-side block event handlers that let a spawner keep its mob type between block and item
 * form. When a spawner is placed, a mob id in its "donut_spawner" custom data sets the spawned
 * entity, provided SpecialOffers recognizes it. When a non-creative player breaks a recognized
 * spawner with Silk Touch, a spawner item from SpecialOffers.spawner is added to the drops and the
 * experience is set to zero. Both handlers run at LOWEST priority and do nothing for cancelled
 * events.
 */
package com.dralera.donuteconomy;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "donut_economy")
public final class SpawnerTrading {
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Client-side levels are skipped, and so are placements another handler has already
        // cancelled.
        if (!(event.getLevel() instanceof ServerLevel level) || event.isCanceled()) return;
        if (!(level.getBlockEntity(event.getPos()) instanceof SpawnerBlockEntity spawner)) return;

        // If the block entity has no custom data, the empty CustomData is used in its place.
        String mob = spawner.components().getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("donut_spawner");
        if (!SpecialOffers.knownSpawner(mob)) return;

        spawner.setEntityId(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(mob)), level.random);
        // Flag 3 pushes the block update to clients so they see the new mob type.
        level.sendBlockUpdated(event.getPos(), event.getState(), event.getState(), 3);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDrops(BlockDropsEvent event) {
        // The negated disjunction passes only when the event is not cancelled, the block entity is
        // a spawner, the breaker is a player, and that player is not in creative mode.
        if (!(event.isCanceled() || !(event.getBlockEntity() instanceof SpawnerBlockEntity spawner) || !(event.getBreaker() instanceof Player player) || player.isCreative())) {
            var silk = event.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH);
            // Without Silk Touch the method returns and the normal drops stay unchanged.
            if (EnchantmentHelper.getItemEnchantmentLevel(silk, event.getTool()) == 0) return;

            // The mob id is read from the spawner's saved data at SpawnData.entity.id.
            String mob = spawner.saveWithoutMetadata(event.getLevel().registryAccess()).getCompound("SpawnData").getCompound("entity").getString("id");
            // If a spawner item is already among the drops, no second one is added.
            if (!SpecialOffers.knownSpawner(mob) || event.getDrops().stream().anyMatch(drop -> drop.getItem().is(Items.SPAWNER))) return;

            var pos = event.getPos();
            // The item spawns at the center of the broken block.
            event.getDrops().add(new ItemEntity(event.getLevel(), pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5, SpecialOffers.spawner(mob)));
            // A spawner picked up with Silk Touch gives no experience.
            event.setDroppedExperience(0);
        }
    }
}
