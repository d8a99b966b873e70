// Stand-in for Minecraft's ItemEnchantments: enchantments and their levels on a stack, sent over the network by id.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Collections;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemEnchantments> STREAM_CODEC = StreamCodec.of(ItemEnchantments::write, ItemEnchantments::read);
    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;

    private ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels) { this.levels = levels; }

    public int getLevel(Holder<Enchantment> enchantment) { return levels.getInt(enchantment); }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() { return Collections.unmodifiableSet(levels.object2IntEntrySet()); }

    /**
     * Each enchantment is written as its key's text here, while vanilla's codec sends its registry
     * id instead.
     */
    private static void write(RegistryFriendlyByteBuf buf, ItemEnchantments enchantments) {
        buf.writeVarInt(enchantments.levels.size());
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            buf.writeUtf(entry.getKey().unwrapKey().orElseThrow().location().toString()).writeVarInt(entry.getIntValue());
        }
    }

    private static ItemEnchantments read(RegistryFriendlyByteBuf buf) {
        var registry = buf.registryAccess().<Enchantment>lookupOrThrow(Registries.ENCHANTMENT);
        Mutable enchantments = new Mutable(EMPTY);
        for (int i = buf.readVarInt(); i > 0; i--) {
            enchantments.set(registry.getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(buf.readUtf()))), buf.readVarInt());
        }
        return enchantments.toImmutable();
    }

    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments other && other.levels.equals(levels); }
    @Override public int hashCode() { return levels.hashCode(); }

    public static class Mutable {
        private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;

        public Mutable(ItemEnchantments enchantments) { levels = new Object2IntLinkedOpenHashMap<>(enchantments.levels); }

        /** A level of zero or below removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            // Levels are stored without a cap here, while vanilla caps them at 255, in upgrade
            // too.
            if (level <= 0) levels.removeInt(enchantment); else levels.put(enchantment, level);
        }

        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > 0) levels.put(enchantment, Math.max(level, levels.getInt(enchantment)));
        }

        public ItemEnchantments toImmutable() { return new ItemEnchantments(new Object2IntLinkedOpenHashMap<>(levels)); }
    }
}
