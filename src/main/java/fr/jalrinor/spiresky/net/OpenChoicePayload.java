/*
 * A server-to-client signal with no fields. Decoding always yields the single INSTANCE, and the
 * handler queues ClientHooks.openChoice on the client's main thread.
 */
package fr.jalrinor.spiresky.net;

import fr.jalrinor.spiresky.SpireCore;
import fr.jalrinor.spiresky.client.ClientHooks;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Serveur → client : ouvre l'écran de choix de la Tour. */
public record OpenChoicePayload() implements CustomPacketPayload {

    public static final OpenChoicePayload INSTANCE = new OpenChoicePayload();

    public static final Type<OpenChoicePayload> TYPE =
            new Type<>(SpireCore.id("open_choice"));

    /**
     * The unit codec reads and writes nothing, so the packet's type id alone carries the message.
     */
    public static final StreamCodec<ByteBuf, OpenChoicePayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenChoicePayload p, IPayloadContext ctx) {
        ctx.enqueueWork(ClientHooks::openChoice);
    }
}
