// Stand-in for Minecraft 1.21.1's net.minecraft.server.network.ServerGamePacketListenerImpl: only the members this mod calls.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    /** Internal: the integrated connection of one player. */
    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) { this.player = player; }

    /** The client shows titles; the stand-in prints them (timing packets show nothing). */
    public void send(Packet<?> packet) {
        String name = player.getGameProfile().getName();
        // Every other packet type is dropped as well.
        if (packet instanceof ClientboundSetTitleTextPacket t) System.out.println("[title " + name + "] " + t.text().getString());
        else if (packet instanceof ClientboundSetSubtitleTextPacket t) System.out.println("[subtitle " + name + "] " + t.text().getString());
    }
}
