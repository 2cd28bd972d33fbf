/*
 * Carries one UTF-8 string from client to server. The handler runs on the main thread and treats a
 * value starting with "ascend:" as an ascension request. Any other value is taken as the world's
 * tower choice, stored in the SpireWorld saved data.
 */
package fr.jalrinor.spiresky.net;

import fr.jalrinor.spiresky.Spire;
import fr.jalrinor.spiresky.SpireCore;
import fr.jalrinor.spiresky.data.SpireWorld;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → serveur : choix de la Tour (une seule fois par monde), ou lancement de
 *  l'ascension par un joueur ayant atteint le sommet. */
public record ChooseTowerPayload(String tower) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ChooseTowerPayload> TYPE =
            new CustomPacketPayload.Type<>(SpireCore.id("choose_tower"));

    public static final StreamCodec<ByteBuf, ChooseTowerPayload> STREAM_CODEC = ByteBufCodecs.STRING_UTF8
            .map(ChooseTowerPayload::new, ChooseTowerPayload::tower);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ChooseTowerPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            SpireWorld w = SpireWorld.get(sp.server);
            if (p.tower().startsWith("ascend:")) {
                // Only the exact value "ascend:horloge", sent by a player listed in summiters,
                // starts the ascension. Every other "ascend:" value is dropped without falling
                // through to the tower choice.
                if ("ascend:horloge".equals(p.tower())
                        && w.summiters.contains(sp.getGameProfile().getName())) {
                    Spire.startAscension(sp.server, sp);
                }
                return;
            }
            // The choice is taken only while towerType is still empty, and only for "horloge";
            // setDirty marks the saved data for writing.
            if (!w.towerType.isEmpty() || !"horloge".equals(p.tower())) return;
            w.towerType = p.tower();
            w.setDirty();
            SpireCore.LOG.info("Tour choisie : {} (par {})", p.tower(), sp.getGameProfile().getName());
        });
    }
}
