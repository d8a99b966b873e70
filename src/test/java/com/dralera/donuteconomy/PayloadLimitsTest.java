/*
 * Encodes sync payloads with their stream codecs into a registry-aware buffer and decodes them
 * back, checking the counts, lengths and values each codec refuses. Some limits fail only on
 * decode, others already on encode.
 */
package com.dralera.donuteconomy;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** The limits the payload codecs hold a received batch to. */
class PayloadLimitsTest {
    /**
     * Reading Game.SERVER first runs Game's static setup, so this test needs the game started.
     */
    private static RegistryFriendlyByteBuf buffer() { return new RegistryFriendlyByteBuf(Unpooled.buffer(), Game.SERVER.registryAccess()); }

    private static SpecialOffers.Offer offer(String category, long buy, int stacks) {
        // The offer has one id, repeated copies of a stick, the given buy price and a sell price
        // of 0.
        return new SpecialOffers.Offer("donut_economy:x", "", category, Collections.nCopies(stacks, new ItemStack(Items.STICK)), buy, 0);
    }

    private static void assertRejected(OffersSyncPayload payload) {
        RegistryFriendlyByteBuf buf = buffer();
        OffersSyncPayload.CODEC.encode(buf, payload);
        // Encoding must succeed here; only decoding refuses the batch.
        assertThrows(IllegalArgumentException.class, () -> OffersSyncPayload.CODEC.decode(buf));
    }

    @Test void priceBatchesHoldAtMost256EntriesWithIdsUpTo256Characters() {
        Map<String, PriceModel.Quote> entries = new HashMap<>();
        for (int i = 0; i < 256; i++) entries.put("minecraft:item_" + i, new PriceModel.Quote(i + 1, i));
        RegistryFriendlyByteBuf buf = buffer();
        PriceSyncPayload.CODEC.encode(buf, new PriceSyncPayload(true, false, entries));
        // 256 entries round-trip equal.
        assertEquals(new PriceSyncPayload(true, false, entries), PriceSyncPayload.CODEC.decode(buf));
        entries.put("minecraft:one_more", new PriceModel.Quote(2, 1));
        // A 257th entry still encodes into the same buffer after the first batch was read, but
        // decoding it throws.
        PriceSyncPayload.CODEC.encode(buf, new PriceSyncPayload(true, true, entries));
        assertThrows(IllegalArgumentException.class, () -> PriceSyncPayload.CODEC.decode(buf));
        // An id of 257 characters is refused already on encode.
        assertThrows(IllegalArgumentException.class, () -> PriceSyncPayload.CODEC.encode(buffer(), new PriceSyncPayload(true, true, Map.of("x".repeat(257), new PriceModel.Quote(2, 1)))));
    }

    @Test void offerBatchesRejectBadCountsMultipliersPricesAndStacks() {
        // Decode refuses a multiplier of 1.5, 33 offers, a buy price of 0 and 17 stacks.
        assertRejected(new OffersSyncPayload(true, true, 1.5, List.of(offer("sets", 5, 1))));
        assertRejected(new OffersSyncPayload(true, true, 0.35, Collections.nCopies(33, offer("sets", 5, 1))));
        assertRejected(new OffersSyncPayload(true, true, 0.35, List.of(offer("sets", 0, 1))));
        assertRejected(new OffersSyncPayload(true, true, 0.35, List.of(offer("sets", 5, 17))));
        // A category of 33 characters is refused already on encode.
        assertThrows(IllegalArgumentException.class, () -> OffersSyncPayload.CODEC.encode(buffer(), new OffersSyncPayload(true, true, 0.35, List.of(offer("c".repeat(33), 5, 1)))));
    }
}
