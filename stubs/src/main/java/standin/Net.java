// Stand-in host: payload delivery between the integrated server and its client (encode, decode, queue).
package standin;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class Net {
    private record Channel<T extends CustomPacketPayload>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        @SuppressWarnings("unchecked")
        CustomPacketPayload roundTrip(CustomPacketPayload payload) {
            ByteBuf buf = Unpooled.buffer();
            try {
                codec.encode(buf, (T) payload);
                T out = codec.decode(buf);
                if (buf.isReadable()) throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + payload.type().id());
                return out;
            } finally {
                buf.release();
            }
        }

        @SuppressWarnings("unchecked")
        void handle(CustomPacketPayload payload, Player player) {
            handler.handle((T) payload, new IPayloadContext() {
                public Player player() { return player; }

                // Runs the task at once on the calling thread and returns an already completed
                // future, where NeoForge hands it to the receiving side's main thread.
                public CompletableFuture<Void> enqueueWork(Runnable task) {
                    task.run();
                    return CompletableFuture.completedFuture(null);
                }
            });
        }
    }

    /** A decoded payload on its way; player = the receiving (to client) or sending (to server) server player. */
    private record Packet(ServerPlayer player, Channel<?> channel, CustomPacketPayload payload) {}

    private static final Map<ResourceLocation, Channel<?>> CHANNELS = new HashMap<>();
    private static final List<Packet> TO_CLIENT = new ArrayList<>();
    private static final List<Packet> TO_SERVER = new ArrayList<>();

    private Net() {}

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        CHANNELS.put(type.id(), new Channel<>(codec, handler, toClient));
    }

    private static Channel<?> channel(CustomPacketPayload payload, boolean toClient) {
        Channel<?> c = CHANNELS.get(payload.type().id());
        if (c == null || c.toClient() != toClient)
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered " + (toClient ? "to the client" : "to the server"));
        return c;
    }

    /**
     * Nothing goes over a connection: the payload is encoded and decoded through a buffer and held
     * in memory until drainClient runs on a client tick, where NeoForge writes it to the player's
     * connection.
     */
    public static void toClient(ServerPlayer player, CustomPacketPayload payload) {
        Channel<?> c = channel(payload, true);
        TO_CLIENT.add(new Packet(player, c, c.roundTrip(payload)));
    }

    public static void toServer(CustomPacketPayload payload) {
        Channel<?> c = channel(payload, false);
        ServerPlayer sender = Launcher.clientPlayer();
        if (sender != null) TO_SERVER.add(new Packet(sender, c, c.roundTrip(payload)));
    }

    private static boolean online(ServerPlayer p) { return p.server.getPlayerList().getPlayers().contains(p); }

    /** Client tick hook: handles the payloads sent to the player the client is; others wait for their client. */
    public static void drainClient() {
        ServerPlayer me = Launcher.clientPlayer();
        for (Packet p : List.copyOf(TO_CLIENT)) {
            if (!online(p.player())) {
                TO_CLIENT.remove(p);
                continue;
            }
            if (p.player() != me || Minecraft.getInstance().player == null) continue;
            TO_CLIENT.remove(p);
            p.channel().handle(p.payload(), Minecraft.getInstance().player);
        }
    }

    /** Server tick hook: handles the payloads the client sent, as their sender. */
    public static void drainServer() {
        List<Packet> in = List.copyOf(TO_SERVER);
        TO_SERVER.clear();
        for (Packet p : in) if (online(p.player())) p.channel().handle(p.payload(), p.player());
    }

    /** A new server: nothing in flight. */
    static void reset() {
        TO_CLIENT.clear();
        TO_SERVER.clear();
    }
}
