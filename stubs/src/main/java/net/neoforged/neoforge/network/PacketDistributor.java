// Stand-in for NeoForge 21.1's net.neoforged.neoforge.network.PacketDistributor: only the members this mod calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    private PacketDistributor() {}

    /**
     * Extra payloads go out one at a time here, while NeoForge sends the first payload and the
     * extras together as one bundle packet.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        standin.Net.toClient(player, payload);
        for (CustomPacketPayload p : payloads) standin.Net.toClient(player, p);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        standin.Net.toServer(payload);
        for (CustomPacketPayload p : payloads) standin.Net.toServer(p);
    }
}
