// Stand-in for Minecraft's ItemContainerContents: the stacks inside a container item.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemContainerContents> STREAM_CODEC = StreamCodec.of(
            (buf, contents) -> ItemStack.LIST_STREAM_CODEC.encode(buf, contents.items), buf -> new ItemContainerContents(ItemStack.LIST_STREAM_CODEC.decode(buf)));
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) { this.items = items; }

    /**
     * Unlike vanilla, trailing empty stacks are kept, not dropped, so they count in equals and an
     * all-empty list is not EMPTY.
     */
    public static ItemContainerContents fromItems(List<ItemStack> items) { return new ItemContainerContents(items.stream().map(ItemStack::copy).toList()); }

    @Override public boolean equals(Object o) { return o instanceof ItemContainerContents other && ItemStack.listMatches(items, other.items); }
    @Override public int hashCode() { return items.size(); }
}
