/*
 * A server-to-client signal with no fields. Its only effect on arrival is to queue
 * ClientHooks.openCredits on the client's main thread.
 */
package fr.jalrinor.spiresky.net;

import fr.jalrinor.spiresky.SpireCore;
import fr.jalrinor.spiresky.client.ClientHooks;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Serveur → client : ouvre le générique. */
public record OpenCreditsPayload() implements CustomPacketPayload {
    public static final OpenCreditsPayload INSTANCE = new OpenCreditsPayload();
    public static final CustomPacketPayload.Type<OpenCreditsPayload> TYPE =
            new CustomPacketPayload.Type<>(SpireCore.id("open_credits"));

    /**
     * Nothing is written to the buffer. Every decode returns the shared INSTANCE, so a receiver
     * gets the same object each time.
     */
    public static final StreamCodec<ByteBuf, OpenCreditsPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenCreditsPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(ClientHooks::openCredits);
    }
}
