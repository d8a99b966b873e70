// Stand-in for Minecraft's Registry: ids to values and back, in registration order; an unknown id gives the default value.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements HolderLookup.RegistryLookup<T>, Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final ResourceLocation defaultId;

    public Registry(ResourceKey<? extends Registry<T>> key, String defaultPath) {
        this.key = key;
        this.defaultId = defaultPath == null ? null : ResourceLocation.withDefaultNamespace(defaultPath);
    }

    public <V extends T> V register(String path, V value) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        // Re-registering an id replaces the entry here without error, where Minecraft's registries
        // reject duplicate ids and take no entries once frozen.
        byId.put(id, new Holder.Reference<>(ResourceKey.create(key, id), value));
        byValue.put(value, id);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public ResourceLocation getKey(T value) { return byValue.getOrDefault(value, defaultId); }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = byId.containsKey(id) ? byId.get(id) : byId.get(defaultId);
        return holder == null ? null : holder.value();
    }

    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return Optional.ofNullable(byId.get(key.location())); }

    @Override public Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::value).iterator(); }
}
