/*
 * Carries special offers in batches, each flagged as the first and/or last of a sync. The codec
 * writes and reads fields in the same order. decode rejects more than 32 offers per payload, bad
 * prices, or a multiplier outside 0 to 1. accept gathers batches in the static PENDING map, and
 * the batch marked last passes the whole set with its multiplier to SpecialOffers.receive.
 */
package com.dralera.donuteconomy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record OffersSyncPayload(
    boolean first, boolean last, double multiplier, List<SpecialOffers.Offer> offers)
    implements CustomPacketPayload {
  public static final Type<OffersSyncPayload> TYPE =
      new Type<>(ResourceLocation.fromNamespaceAndPath("donut_economy", "offers"));
  /**
   * Shared across calls and not synchronized, so payloads must be accepted one at a time and in
   * send order. Insertion order is kept, and a repeated id replaces the earlier offer without
   * moving it.
   */
  private static final Map<String, SpecialOffers.Offer> PENDING = new LinkedHashMap<>();
  public static final StreamCodec<RegistryFriendlyByteBuf, OffersSyncPayload> CODEC =
      new StreamCodec<>() {
        @Override
        public OffersSyncPayload decode(RegistryFriendlyByteBuf buf) {
          boolean first = buf.readBoolean();
          boolean last = buf.readBoolean();
          double multiplier = buf.readDouble();
          int count = buf.readVarInt();
          if (count < 0 || count > 32
              || !Double.isFinite(multiplier) || multiplier < 0 || multiplier > 1) {
            throw new IllegalArgumentException("Invalid offers");
          }
          List<SpecialOffers.Offer> offers = new ArrayList<>();
          for (int i = 0; i < count; i++) {
            String id = buf.readUtf(256);
            String name = buf.readUtf(256);
            String category = buf.readUtf(32);
            long buy = buf.readVarLong();
            long sell = buf.readVarLong();
            int size = buf.readVarInt();
            if (size < 1 || size > 16 || buy <= 0 || sell < 0) {
              throw new IllegalArgumentException("Invalid offer");
            }
            List<ItemStack> items = new ArrayList<>();
            for (int j = 0; j < size; j++) {
              items.add(ItemStack.STREAM_CODEC.decode(buf));
            }
            offers.add(new SpecialOffers.Offer(id, name, category, items, buy, sell));
          }
          return new OffersSyncPayload(first, last, multiplier, offers);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, OffersSyncPayload data) {
          buf.writeBoolean(data.first);
          buf.writeBoolean(data.last);
          buf.writeDouble(data.multiplier);
          // encode doesn't check the 32-offer or 16-stack limits, so callers must split offers to
          // fit them or the receiver's decode throws.
          buf.writeVarInt(data.offers.size());
          for (SpecialOffers.Offer offer : data.offers) {
            // writeUtf throws when a string exceeds the given limit, the same limit decode reads
            // with.
            buf.writeUtf(offer.id(), 256);
            buf.writeUtf(offer.name(), 256);
            buf.writeUtf(offer.category(), 32);
            buf.writeVarLong(offer.buy());
            buf.writeVarLong(offer.sell());
            buf.writeVarInt(offer.items().size());
            for (ItemStack stack : offer.items()) {
              ItemStack.STREAM_CODEC.encode(buf, stack);
            }
          }
        }
      };

  public static void accept(OffersSyncPayload data) {
    // A first batch drops anything left from an unfinished earlier sync; a single payload can be
    // both first and last.
    if (data.first) {
      PENDING.clear();
    }
    for (SpecialOffers.Offer offer : data.offers) {
      PENDING.put(offer.id(), offer);
    }
    if (data.last) {
      // PENDING is cleared right after, so receive sees the gathered offers only during this call.
      SpecialOffers.receive(PENDING, data.multiplier);
      PENDING.clear();
    }
  }

  @Override
  public Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
