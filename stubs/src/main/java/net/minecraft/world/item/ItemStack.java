// Stand-in for Minecraft's ItemStack: an item, a count and a component map, with its network codec.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Stack size and durability are read from the item's fields, not from MAX_STACK_SIZE and
 * MAX_DAMAGE components as in vanilla, so setting those components on a stack changes nothing
 * here.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(ItemStack::write, ItemStack::read);
    public static final StreamCodec<RegistryFriendlyByteBuf, List<ItemStack>> LIST_STREAM_CODEC = StreamCodec.of(
            (buf, stacks) -> { buf.writeVarInt(stacks.size()); stacks.forEach(stack -> write(buf, stack)); },
            buf -> { List<ItemStack> stacks = new ArrayList<>(); for (int i = buf.readVarInt(); i > 0; i--) stacks.add(read(buf)); return stacks; });
    private final Item item;
    private int count;
    private final DataComponentMap components;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) { this(item, count, new DataComponentMap()); }

    private ItemStack(Item item, int count, DataComponentMap components) { this.item = item; this.count = count; this.components = components; }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void grow(int amount) { count += amount; }
    public void shrink(int amount) { count -= amount; }
    public int getMaxStackSize() { return getItem().maxStackSize; }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, components.copy()); }

    public ItemStack copyWithCount(int count) { return isEmpty() || count <= 0 ? EMPTY : new ItemStack(item, count, components.copy()); }

    public DataComponentMap getComponents() { return components; }
    public <T> T get(DataComponentType<? extends T> type) { return components.get(type); }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { return components.getOrDefault(type, fallback); }
    public <T> void set(DataComponentType<T> type, T value) { components.set(type, value); }

    public boolean hasCraftingRemainingItem() { return getItem().getCraftingRemainingItem() != null; }
    /**
     * Vanilla also needs a DAMAGE component and no UNBREAKABLE one; only the maximum is checked
     * here.
     */
    public boolean isDamageableItem() { return getMaxDamage() > 0; }
    public int getMaxDamage() { return getItem().maxDamage; }
    public int getDamageValue() { return getOrDefault(DataComponents.DAMAGE, 0); }
    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage()))); }

    /** Keeps the higher of the present and the new level. */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        enchantments.upgrade(enchantment, level);
        set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : Component.translatable(getItem().getDescriptionId());
    }

    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    /** The name, one line for each enchantment, then whatever ItemTooltipEvent listeners add. */
    public List<Component> getTooltipLines(Player player) {
        // Vanilla also adds lore, attribute modifiers and other lines, and takes a tooltip context
        // and flag as well.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        for (var type : List.of(DataComponents.ENCHANTMENTS, DataComponents.STORED_ENCHANTMENTS)) {
            for (var entry : getOrDefault(type, ItemEnchantments.EMPTY).entrySet()) lines.add(Enchantment.getFullname(entry.getKey(), entry.getIntValue()));
        }
        return NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines)).getToolTip();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.is(b.getItem()) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean listMatches(List<ItemStack> a, List<ItemStack> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).getCount() != b.get(i).getCount() || !isSameItemSameComponents(a.get(i), b.get(i))) return false;
        }
        return true;
    }

    /**
     * Vanilla sends the item as a numeric registry id and only the components that differ from the
     * item's defaults; here it is a string id and the whole map.
     */
    private static void write(RegistryFriendlyByteBuf buf, ItemStack stack) {
        buf.writeVarInt(stack.getCount());
        if (stack.isEmpty()) return;
        buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.item).toString());
        DataComponentMap.STREAM_CODEC.encode(buf, stack.components);
    }

    private static ItemStack read(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        if (count <= 0) return EMPTY;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf()));
        return new ItemStack(item, count, DataComponentMap.STREAM_CODEC.decode(buf));
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
