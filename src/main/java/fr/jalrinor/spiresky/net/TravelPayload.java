/*
 * Carries a floor number from client to server. The handler runs on the server thread and allows
 * the trip only if a rune stone lies near the player and the player's data permits that floor.
 * Floor 0 sends the player to the ground; any other floor sends the player to that floor.
 */
package fr.jalrinor.spiresky.net;

import fr.jalrinor.spiresky.Spire;
import fr.jalrinor.spiresky.SpireCore;
import fr.jalrinor.spiresky.data.Floors;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → serveur : voyage rapide vers un étage débloqué. */
public record TravelPayload(int floor) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<TravelPayload> TYPE =
            new CustomPacketPayload.Type<>(SpireCore.id("travel"));

    public static final StreamCodec<ByteBuf, TravelPayload> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(TravelPayload::new, TravelPayload::floor);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TravelPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            // le voyage n'est permis qu'à proximité d'une pierre runique
            boolean near = false;
            // The box is inclusive, 11 by 7 by 11 blocks around the player's block. Up to 847
            // positions are checked, and the search stops at the first rune stone.
            for (BlockPos pos : BlockPos.betweenClosed(sp.blockPosition().offset(-5, -3, -5),
                    sp.blockPosition().offset(5, 3, 5))) {
                if (sp.level().getBlockState(pos).is(SpireCore.RUNIC_STONE.get())) {
                    near = true;
                    break;
                }
            }
            // Both checks must pass. A refused request does nothing and sends no reply.
            if (!near || !Spire.data(sp).canTravelTo(p.floor())) return;
            if (p.floor() == 0) {
                // retour au sol ; l'étage quitté est retenu s'il est dans la Tour
                if (Spire.inSpire(sp)) {
                    // The floor being left is derived from the player's current X and Z.
                    Spire.data(sp).returnFloor = Floors.floor(
                            Spire.floorAt(sp.getX(), sp.getZ()));
                }
                Spire.sendToGround(sp);
            } else {
                Spire.sendToFloor(sp, p.floor());
            }
        });
    }
}
