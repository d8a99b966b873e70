// Stand-in for Minecraft's DataComponents: the item components the mod reads and writes, plus damage.
package net.minecraft.core.component;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Holds only eight of the game's component types, so any other name read by DataComponentMap.read
 * throws IllegalArgumentException here.
 */
public final class DataComponents {
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("damage", StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt));
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name", Component.STREAM_CODEC);
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data", CustomData.STREAM_CODEC);
    public static final DataComponentType<CustomData> BLOCK_ENTITY_DATA = new DataComponentType<>("block_entity_data", CustomData.STREAM_CODEC);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>("enchantments", ItemEnchantments.STREAM_CODEC);
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = new DataComponentType<>("stored_enchantments", ItemEnchantments.STREAM_CODEC);
    public static final DataComponentType<ItemContainerContents> CONTAINER = new DataComponentType<>("container", ItemContainerContents.STREAM_CODEC);
    public static final DataComponentType<BundleContents> BUNDLE_CONTENTS = new DataComponentType<>("bundle_contents", BundleContents.STREAM_CODEC);
}
