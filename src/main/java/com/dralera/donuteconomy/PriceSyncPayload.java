/*
 * Carries shop price quotes from server to client in batches of at most 256 entries, each flagged
 * as the first and/or last of a sync so the client can rebuild the whole table. On the server,
 * send pushes special offers in groups of 32 and then prices. On the client, the handler gathers
 * batches in the static PENDING map: it clears the map on a first batch and passes it to
 * EconomyPrices.setClientPrices on the last. register must run during payload registration so this
 * type and OffersSyncPayload both get their codecs and client handlers.
 */
package com.dralera.donuteconomy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public record PriceSyncPayload(boolean first, boolean last, Map<String, PriceModel.Quote> entries) implements CustomPacketPayload {
    /**
     * Both sides use this id to tell the packet apart from other custom payloads.
     */
    public static final Type<PriceSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("donut_economy", "prices")
    );

    /**
     * Client-side buffer that holds one sync across its batches; it is static, so it is shared by
     * every packet the handler receives.
     */
    private static final Map<String, PriceModel.Quote> PENDING = new HashMap<>();

    public static final StreamCodec<RegistryFriendlyByteBuf, PriceSyncPayload> CODEC =
            new StreamCodec<>() {

                @Override
                public PriceSyncPayload decode(RegistryFriendlyByteBuf buf) {
                    boolean first = buf.readBoolean();
                    boolean last = buf.readBoolean();
                    int size = buf.readVarInt();

                    // This bound matches the 256-entry batches made by send, so a negative or
                    // oversized count is rejected before any reading or allocation; a 300-entry
                    // payload would fail here.
                    if (size < 0 || size > 256) {
                        throw new IllegalArgumentException("Invalid price batch");
                    }

                    Map<String, PriceModel.Quote> entries = new HashMap<>();

                    for (int i = 0; i < size; i++) {
                        // Java evaluates arguments left to right, so the id is read first, then
                        // buy, then sell, which is the same order encode writes them.
                        entries.put(
                                buf.readUtf(256),
                                new PriceModel.Quote(
                                        buf.readVarLong(),
                                        buf.readVarLong()
                                )
                        );
                    }

                    return new PriceSyncPayload(first, last, entries);
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, PriceSyncPayload data) {
                    // The write order is two flags, a count, then id, buy and sell for each entry,
                    // and it must mirror decode exactly.
                    buf.writeBoolean(data.first);
                    buf.writeBoolean(data.last);
                    buf.writeVarInt(data.entries.size());

                    data.entries.forEach((id, quote) -> {
                        buf.writeUtf(id, 256);
                        buf.writeVarLong(quote.buy());
                        buf.writeVarLong(quote.sell());
                    });
                }
            };

    public static void register(RegisterPayloadHandlersEvent event) {
        // Version string for the payloads registered on this registrar; changing the wire format
        // means changing this value too.
        PayloadRegistrar registrar = event.registrar("3");

        registrar.playToClient(
                TYPE,
                CODEC,
                (payload, context) -> {
                    // A first batch drops anything left from an earlier sync that never reached
                    // its last batch.
                    if (payload.first) {
                        PENDING.clear();
                    }

                    PENDING.putAll(payload.entries);

                    // Prices are published only after the last batch. A single-batch sync has both
                    // flags set, so it clears, fills and publishes in one call.
                    if (payload.last) {
                        EconomyPrices.setClientPrices(PENDING);
                        PENDING.clear();
                    }
                }
        );

        registrar.playToClient(
                OffersSyncPayload.TYPE,
                OffersSyncPayload.CODEC,
                (payload, context) -> OffersSyncPayload.accept(payload)
        );
    }

    /**
     * Offers go out first and prices follow, each as its own batched sequence.
     */
    public static void send(ServerPlayer player) {
        var offers = new ArrayList<>(SpecialOffers.serverOffers().values());

        // With no offers the loop below never runs, so one empty first-and-last packet is sent to
        // make the client clear its offer list.
        if (offers.isEmpty()) {
            PacketDistributor.sendToPlayer(
                    player,
                    new OffersSyncPayload(true, true, EconomyPrices.sellMultiplier(), List.of())
            );
        }

        // Batches of 32: with 70 offers, i=0 is first and covers 0–32, i=32 covers 32–64, and i=64
        // is last because 96 >= 70, covering 64–70.
        for (int i = 0; i < offers.size(); i += 32) {
            PacketDistributor.sendToPlayer(
                    player,
                    new OffersSyncPayload(
                            i == 0,
                            i + 32 >= offers.size(),
                            EconomyPrices.sellMultiplier(),
                            offers.subList(i, Math.min(i + 32, offers.size()))
                    )
            );
        }

        var entries = new ArrayList<>(EconomyPrices.serverPrices().entrySet());

        // An empty price table still sends one first-and-last batch so the client table is
        // emptied; the return skips the loop.
        if (entries.isEmpty()) {
            PacketDistributor.sendToPlayer(
                    player,
                    new PriceSyncPayload(true, true, Map.of())
            );

            return;
        }

        // The 256 step matches decode's limit. With 600 entries the offsets are 0, 256 and 512,
        // and only 512 is last because 768 >= 600.
        for (int offset = 0; offset < entries.size(); offset += 256) {
            Map<String, PriceModel.Quote> batch = new HashMap<>();

            for (int i = offset; i < Math.min(offset + 256, entries.size()); i++) {
                batch.put(entries.get(i).getKey(), entries.get(i).getValue());
            }

            PacketDistributor.sendToPlayer(
                    player,
                    new PriceSyncPayload(
                            offset == 0,
                            offset + 256 >= entries.size(),
                            batch
                    )
            );
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
