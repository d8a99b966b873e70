// Stand-in for Minecraft's BuiltInRegistries: items and entity types, with a small real subset of vanilla's content.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, "air");
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE, "pig");

    static {
        // The mobs a spawner can hold.
        for (String mob : "pig cow chicken sheep zombie skeleton spider cave_spider creeper slime blaze enderman iron_golem".split(" ")) {
            ENTITY_TYPE.register(mob, new EntityType<>());
        }
        Items.bootstrap();
    }
}
