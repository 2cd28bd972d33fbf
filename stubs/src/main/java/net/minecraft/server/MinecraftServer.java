// Stand-in for Minecraft 1.21.1's net.minecraft.server.MinecraftServer: only the members this mod calls.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public abstract class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final RegistryAccess registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final Commands commands;
    private ServerAdvancementManager advancements;
    private GameProfile singleplayerProfile;
    private int tickCount;

    protected MinecraftServer(Commands commands) { this.commands = commands; }

    /** Internal: adds a level (the overworld first). */
    protected void addLevel(ServerLevel level) { levels.put(level.dimension(), level); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public int getTickCount() { return tickCount; }

    public PlayerList getPlayerList() { return playerList; }

    public GameProfileCache getProfileCache() { return profileCache; }

    public RegistryAccess registryAccess() { return registryAccess; }

    public Commands getCommands() { return commands; }

    public ServerAdvancementManager getAdvancements() {
        try {
            if (advancements == null) advancements = new ServerAdvancementManager();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the advancements", e);
        }
        return advancements;
    }

    public GameProfile getSingleplayerProfile() { return singleplayerProfile; }

    public void setSingleplayerProfile(GameProfile profile) { this.singleplayerProfile = profile; }

    public boolean isSingleplayerOwner(GameProfile profile) {
        return singleplayerProfile != null && profile.getName().equalsIgnoreCase(singleplayerProfile.getName());
    }

    /** The owner of the integrated server and the players made op (/op) are level 4; others 0. */
    public int getProfilePermissions(GameProfile profile) { return isSingleplayerOwner(profile) || getPlayerList().isOp(profile) ? 4 : 0; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    /** One server tick: payloads in, levels, ServerTickEvent.Post, PlayerTickEvent.Post. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        standin.Net.drainServer();
        for (ServerLevel level : List.copyOf(levels.values())) level.tick();
        // Only the Post events are posted here, and PlayerTickEvent.Post comes after all levels.
        // NeoForge also posts the Pre events, and it fires player tick events from each player's
        // own tick inside the level tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        for (ServerPlayer p : List.copyOf(playerList.getPlayers())) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
    }
}
