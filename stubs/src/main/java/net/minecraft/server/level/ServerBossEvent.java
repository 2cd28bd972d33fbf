// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerBossEvent: only the members this mod calls.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    // The add/remove packets: the console shows when a player's client starts or stops drawing the bar.
    public void addPlayer(ServerPlayer player) {
        // Shown whatever visibility is set; real addPlayer sends nothing while the bar is
        // invisible.
        if (players.add(player)) show(player, "+");
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) show(player, "-");
    }

    public void removeAllPlayers() {
        for (ServerPlayer p : players) show(p, "-");
        players.clear();
    }

    private void show(ServerPlayer p, String sign) {
        System.out.println("[bossbar" + sign + " " + p.getGameProfile().getName() + "] " + name.getString());
    }

    public Collection<ServerPlayer> getPlayers() {
        return Collections.unmodifiableSet(players);
    }
}
