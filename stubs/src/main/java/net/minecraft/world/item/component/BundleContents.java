// Stand-in for Minecraft's BundleContents: the stacks inside a bundle.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only the stacks; vanilla also keeps the total weight that caps how much more the bundle
 * can take.
 */
public final class BundleContents {
    public static final BundleContents EMPTY = new BundleContents(List.of());
    public static final StreamCodec<RegistryFriendlyByteBuf, BundleContents> STREAM_CODEC = StreamCodec.of(
            (buf, contents) -> ItemStack.LIST_STREAM_CODEC.encode(buf, contents.items), buf -> new BundleContents(ItemStack.LIST_STREAM_CODEC.decode(buf)));
    private final List<ItemStack> items;

    private BundleContents(List<ItemStack> items) { this.items = items; }

    public boolean isEmpty() { return items.isEmpty(); }

    @Override public boolean equals(Object o) { return o instanceof BundleContents other && ItemStack.listMatches(items, other.items); }
    @Override public int hashCode() { return items.size(); }
}
