// Stand-in for NeoForge's PacketDistributor: sends payloads to a player's connected client (none for fake players).
package net.neoforged.neoforge.network;

import java.util.stream.Stream;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (player.client == null) return;
        Stream.concat(Stream.of(payload), Stream.of(payloads)).forEach(p -> PayloadRegistrar.deliver(p, player.getServer().registryAccess()));
    }
}
