// Stand-in for NeoForge 21.1's net.neoforged.neoforge.network.registration.PayloadRegistrar: only the members this mod calls.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** Internal: made by RegisterPayloadHandlersEvent.registrar (one protocol version for all). */
    public PayloadRegistrar(String version) {}

    // The real reader type is StreamCodec<? super RegistryFriendlyByteBuf, T>; the stand-in's wire is a plain ByteBuf.
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> reader, IPayloadHandler<T> handler) {
        standin.Net.register(type, reader, handler, true);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> reader, IPayloadHandler<T> handler) {
        standin.Net.register(type, reader, handler, false);
        return this;
    }
}
