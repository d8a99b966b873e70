// Stand-in for NeoForge's PayloadRegistrar: records each client-bound payload's codec and handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_CLIENT = new HashMap<>();
    /** One JVM holds both sides, so their versions always match. */
    public PayloadRegistrar(String version) {}

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type, new Registration<>(codec, handler));
        return this;
    }

    /** Encodes the payload with its registered codec, decodes it again and runs the client's handler on the copy. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliver(T payload, RegistryAccess registryAccess) {
        Registration<T> registration = (Registration<T>) TO_CLIENT.get(payload.type());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess);
        try {
            registration.codec().encode(buf, payload);
            registration.handler().handle(registration.codec().decode(buf), new IPayloadContext() {});
        } finally {
            buf.release();
        }
    }
}
