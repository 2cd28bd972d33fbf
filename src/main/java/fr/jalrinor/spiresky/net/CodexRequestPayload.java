/*
 * A request from client to server that carries no data: the unit codec writes no bytes, and every
 * decode yields the shared INSTANCE. On receipt, work is queued on the server thread, and
 * Spire.sendCodex is called with true to send the codex to the requesting player.
 */
package fr.jalrinor.spiresky.net;

import fr.jalrinor.spiresky.Spire;
import fr.jalrinor.spiresky.SpireCore;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → serveur : le joueur demande à ouvrir le Codex. */
public record CodexRequestPayload() implements CustomPacketPayload {
    public static final CodexRequestPayload INSTANCE = new CodexRequestPayload();
    public static final CustomPacketPayload.Type<CodexRequestPayload> TYPE =
            new CustomPacketPayload.Type<>(SpireCore.id("codex_request"));

    public static final StreamCodec<ByteBuf, CodexRequestPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CodexRequestPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The request is ignored when the context's player is not a server-side player.
            if (ctx.player() instanceof ServerPlayer sp) {
                Spire.sendCodex(sp, true);
            }
        });
    }
}
