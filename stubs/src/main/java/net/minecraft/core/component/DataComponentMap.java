// Stand-in for Minecraft's DataComponentMap: the components an item stack or block entity carries.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * In the game, DataComponentMap is a read-only interface with no set method, and setting belongs
 * to PatchedDataComponentMap; this stub is a mutable final class that does both.
 */
public final class DataComponentMap {
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentMap> STREAM_CODEC = StreamCodec.of(DataComponentMap::write, DataComponentMap::read);
    private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) map.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    /** A null value removes the component. */
    public <T> void set(DataComponentType<T> type, T value) {
        if (value == null) map.remove(type); else map.put(type, value);
    }

    public DataComponentMap copy() {
        DataComponentMap copy = new DataComponentMap();
        copy.map.putAll(map);
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static void write(RegistryFriendlyByteBuf buf, DataComponentMap components) {
        buf.writeVarInt(components.map.size());
        components.map.forEach((type, value) -> {
            // Sends each component type as its name string, where the game identifies component
            // types by their registry id.
            buf.writeUtf(type.name);
            ((DataComponentType<Object>) type).codec.encode(buf, value);
        });
    }

    @SuppressWarnings("unchecked")
    private static DataComponentMap read(RegistryFriendlyByteBuf buf) {
        DataComponentMap components = new DataComponentMap();
        for (int i = buf.readVarInt(); i > 0; i--) {
            String name = buf.readUtf();
            DataComponentType<Object> type = (DataComponentType<Object>) DataComponentType.BY_NAME.get(name);
            if (type == null) throw new IllegalArgumentException("Unknown data component " + name);
            components.set(type, type.codec.decode(buf));
        }
        return components;
    }

    @Override public boolean equals(Object o) { return o instanceof DataComponentMap other && other.map.equals(map); }
    @Override public int hashCode() { return map.hashCode(); }
}
