/*
 * Sends a list of floor numbers and two single ints, here and ret, from server to client. There
 * the handler passes all three to ClientHooks.openRunic on the main thread.
 */
package fr.jalrinor.spiresky.net;

import fr.jalrinor.spiresky.SpireCore;
import fr.jalrinor.spiresky.client.ClientHooks;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Serveur → client : ouvre la carte des pierres runiques. */
public record OpenRunicPayload(List<Integer> floors, int here, int ret) implements CustomPacketPayload {
    public static final Type<OpenRunicPayload> TYPE =
            new Type<>(SpireCore.id("open_runic"));

    /**
     * Fields go on the wire in the order listed, with the list written as its size and then each
     * element as a VarInt. They are read back in the same order and passed to the constructor.
     */
    public static final StreamCodec<ByteBuf, OpenRunicPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), OpenRunicPayload::floors,
            ByteBufCodecs.VAR_INT, OpenRunicPayload::here,
            ByteBufCodecs.VAR_INT, OpenRunicPayload::ret,
            OpenRunicPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenRunicPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientHooks.openRunic(p.floors, p.here, p.ret));
    }
}
