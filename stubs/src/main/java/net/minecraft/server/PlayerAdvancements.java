// Stand-in for Minecraft 1.21.1's net.minecraft.server.PlayerAdvancements: only the members this mod calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();
    private ServerPlayer player;

    /** Internal: one per player UUID, kept by the PlayerList across logins. */
    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    public void setPlayer(ServerPlayer player) { this.player = player; }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress(a.value().criteria()));
    }

    /** Grants one criterion; completing an advancement with a title is announced to everyone. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress p = getOrStartProgress(advancement);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        // The progress packet: the console shows a completed advancement, even one without display.
        if (!wasDone && p.isDone()) System.out.println("[advancement " + player.getGameProfile().getName() + "] " + advancement.id());
        // Announces every titled advancement, unlike the real game, which also checks
        // announce_to_chat and the announceAdvancements rule.
        if (!wasDone && p.isDone()) advancement.value().name().ifPresent(title -> {
            Component msg = Component.literal(player.getGameProfile().getName() + " has made the advancement [" + title.getString() + "]");
            for (ServerPlayer to : player.server.getPlayerList().getPlayers()) to.sendSystemMessage(msg);
        });
        return true;
    }
}
