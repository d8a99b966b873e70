// Stand-in for Minecraft's CustomData: an item component holding a copied CompoundTag.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    public static final StreamCodec<RegistryFriendlyByteBuf, CustomData> STREAM_CODEC = StreamCodec.of((buf, data) -> CompoundTag.write(buf, data.tag), buf -> new CustomData(CompoundTag.read(buf)));
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }

    public CompoundTag copyTag() { return tag.copy(); }

    @Override public boolean equals(Object o) { return o instanceof CustomData other && other.tag.equals(tag); }
    @Override public int hashCode() { return tag.hashCode(); }
}
