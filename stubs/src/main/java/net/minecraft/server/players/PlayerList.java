// Stand-in for Minecraft 1.21.1's net.minecraft.server.players.PlayerList: only the members this mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    private final java.util.Set<UUID> ops = new java.util.HashSet<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    /** The ops list (what /op adds to); ops get permission level 4. */
    public void op(com.mojang.authlib.GameProfile profile) { ops.add(profile.getId()); }

    public boolean isOp(com.mojang.authlib.GameProfile profile) { return ops.contains(profile.getId()); }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        PlayerAdvancements a = advancements.computeIfAbsent(player.getUUID(), id -> new PlayerAdvancements(player));
        a.setPlayer(player);
        return a;
    }

    /** Internal (the real one takes the connection): joins the player's level, then PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        server.getProfileCache().add(player.getGameProfile());
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * Posts no PlayerLoggedOutEvent and saves no player data, unlike the game's remove under
     * NeoForge.
     */
    public void remove(ServerPlayer player) {
        player.serverLevel().removeEntity(player);
        players.remove(player);
    }
}
