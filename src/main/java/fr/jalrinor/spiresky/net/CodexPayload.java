/*
 * Carries the codex state from server to client, where the handler passes it to ClientHooks.codex
 * on the main thread. The codec is written by hand: booleans as raw bytes, numbers as VarInts,
 * strings as UTF-8, and the five lists through list codecs of VarInts or strings.
 */
package fr.jalrinor.spiresky.net;

import fr.jalrinor.spiresky.SpireCore;
import fr.jalrinor.spiresky.client.ClientHooks;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Serveur → client : état du Codex (étages, épreuve, ascension). */
public record CodexPayload(boolean open, int current, int kind, boolean currentSolved, int hint,
                           String trial, boolean trialDone, int maxFloor,
                           List<Integer> solved, List<String> answers,
                           List<Integer> vanilla, List<String> guardians,
                           List<String> keys, int fog, int reserveDays, int ascension)
        implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<CodexPayload> TYPE =
            new CustomPacketPayload.Type<>(SpireCore.id("codex"));

    /**
     * Each list goes on the wire as its size followed by its elements.
     */
    private static final StreamCodec<ByteBuf, List<Integer>> INTS =
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list());
    private static final StreamCodec<ByteBuf, List<String>> STRS =
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list());

    // kind et reserveDays peuvent valoir -1 : décalés de 1 pour rester positifs en VarInt
    public static final StreamCodec<ByteBuf, CodexPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                // This write order is the wire format. The reader lambda below must take the same
                // fields in the same order, so adding or moving a field means changing both
                // lambdas together. The reader depends on Java evaluating constructor arguments
                // left to right, so its decode calls run in record-parameter order. Each decoded
                // list is wrapped in a new ArrayList, so the record holds ArrayLists whatever list
                // type the codec returns.
                buf.writeBoolean(p.open);
                ByteBufCodecs.VAR_INT.encode(buf, p.current);
                // With kind = -1 this writes 0, and the reader subtracts 1 to get -1 back;
                // reserveDays goes through the same round trip.
                ByteBufCodecs.VAR_INT.encode(buf, p.kind + 1);
                buf.writeBoolean(p.currentSolved);
                ByteBufCodecs.VAR_INT.encode(buf, p.hint);
                ByteBufCodecs.STRING_UTF8.encode(buf, p.trial);
                buf.writeBoolean(p.trialDone);
                ByteBufCodecs.VAR_INT.encode(buf, p.maxFloor);
                INTS.encode(buf, p.solved);
                STRS.encode(buf, p.answers);
                INTS.encode(buf, p.vanilla);
                STRS.encode(buf, p.guardians);
                STRS.encode(buf, p.keys);
                ByteBufCodecs.VAR_INT.encode(buf, p.fog);
                ByteBufCodecs.VAR_INT.encode(buf, p.reserveDays + 1);
                ByteBufCodecs.VAR_INT.encode(buf, p.ascension);
            },
            buf -> new CodexPayload(buf.readBoolean(), ByteBufCodecs.VAR_INT.decode(buf),
                    ByteBufCodecs.VAR_INT.decode(buf) - 1, buf.readBoolean(),
                    ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.STRING_UTF8.decode(buf),
                    buf.readBoolean(), ByteBufCodecs.VAR_INT.decode(buf),
                    new ArrayList<>(INTS.decode(buf)), new ArrayList<>(STRS.decode(buf)),
                    new ArrayList<>(INTS.decode(buf)), new ArrayList<>(STRS.decode(buf)),
                    new ArrayList<>(STRS.decode(buf)), ByteBufCodecs.VAR_INT.decode(buf),
                    ByteBufCodecs.VAR_INT.decode(buf) - 1,
                    ByteBufCodecs.VAR_INT.decode(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CodexPayload p, IPayloadContext ctx) {
        // The whole record is handed to ClientHooks.codex, queued on the client's main thread.
        ctx.enqueueWork(() -> ClientHooks.codex(p));
    }
}
