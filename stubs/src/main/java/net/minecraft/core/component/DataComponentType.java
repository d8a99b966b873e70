// Stand-in for Minecraft's DataComponentType: a named kind of item data with the codec that carries it over the network.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class DataComponentType<T> {
    static final Map<String, DataComponentType<?>> BY_NAME = new HashMap<>();
    final String name;
    final StreamCodec<RegistryFriendlyByteBuf, T> codec;

    public DataComponentType(String name, StreamCodec<RegistryFriendlyByteBuf, T> codec) {
        this.name = name;
        this.codec = codec;
        BY_NAME.put(name, this);
    }
}
