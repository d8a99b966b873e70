// Stand-in for Minecraft's RegistryAccess: the registries a server loads, such as enchantments.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    /**
     * Unlike Minecraft, where RegistryAccess is an interface, this stub is a class; a repeated
     * registry key keeps the last registry.
     */
    public RegistryAccess(Registry<?>... registries) {
        for (Registry<?> registry : registries) this.registries.put(registry.key(), registry);
    }

    @SuppressWarnings("unchecked")
    @Override public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key);
        return (HolderLookup.RegistryLookup<T>) registry;
    }
}
