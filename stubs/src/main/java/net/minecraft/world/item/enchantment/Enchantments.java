// Stand-in for Minecraft's Enchantments: the enchantment keys the mod names and the registry's content, with vanilla's maximum levels.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");

    private static ResourceKey<Enchantment> key(String name) { return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name)); }

    public static void bootstrap(Registry<Enchantment> registry) {
        // Only some of vanilla's enchantments are registered here (no smite, knockback,
        // fire_aspect or multishot, for example), and each has only a maximum level, while vanilla
        // also gives costs, slots and the items it fits.
        String[] levels = ("protection 4 sharpness 5 efficiency 5 unbreaking 3 mending 1 fortune 3 silk_touch 1 looting 3 thorns 3 feather_falling 4"
                + " respiration 3 aqua_affinity 1 depth_strider 3 swift_sneak 3 soul_speed 3 power 5 infinity 1 flame 1 punch 2 sweeping_edge 3"
                + " wind_burst 3 density 5 riptide 3 loyalty 3 impaling 5 channeling 1 binding_curse 1 vanishing_curse 1").split(" ");
        for (int i = 0; i < levels.length; i += 2) registry.register(levels[i], new Enchantment(Integer.parseInt(levels[i + 1])));
    }
}
