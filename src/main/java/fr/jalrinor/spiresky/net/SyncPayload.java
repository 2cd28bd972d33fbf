/*
 * Carries four ints and one string from server to client. Once received, the handler forwards them
 * unchanged to ClientHooks.sync on the client's main thread.
 */
package fr.jalrinor.spiresky.net;

import fr.jalrinor.spiresky.SpireCore;
import fr.jalrinor.spiresky.client.ClientHooks;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncPayload(int solvedMax, int eveil, int baseY, int record, String recordName)
        implements CustomPacketPayload {
    public static final Type<SyncPayload> TYPE = new Type<>(SpireCore.id("sync"));

    /**
     * Each int is written in the listed order as a VarInt, with recordName last as UTF-8. The
     * values are read back in the same order and passed to the constructor, so reordering either
     * side breaks the format.
     */
    public static final StreamCodec<ByteBuf, SyncPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SyncPayload::solvedMax,
            ByteBufCodecs.VAR_INT, SyncPayload::eveil,
            ByteBufCodecs.VAR_INT, SyncPayload::baseY,
            ByteBufCodecs.VAR_INT, SyncPayload::record,
            ByteBufCodecs.STRING_UTF8, SyncPayload::recordName,
            SyncPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientHooks.sync(p.solvedMax, p.eveil, p.baseY, p.record, p.recordName));
    }
}
