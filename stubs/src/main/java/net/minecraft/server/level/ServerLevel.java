// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerLevel: only the members this mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final GameRules gameRules = new GameRules();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, int minY, int height) {
        super(dimension, false, minY, height);
        this.server = server;
        this.seed = seed;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel getLevel() { return this; }

    public long getSeed() { return seed; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public GameRules getGameRules() { return gameRules; }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Not simulated: recorded in one line when a player of this level is within 32 blocks (who would see them).
        int n = 0;
        for (ServerPlayer p : players()) if (p.position().distanceToSqr(new net.minecraft.world.phys.Vec3(x, y, z)) <= 32 * 32) n++;
        if (n > 0) System.out.printf(java.util.Locale.ROOT, "[particles] %s x%d at %.1f %.1f %.1f%n",
                particleName(particle.getType()), count, x, y, z);
        return n;
    }

    /** "minecraft:happy_villager" for ParticleTypes.HAPPY_VILLAGER (no particle registry here). */
    private static String particleName(net.minecraft.core.particles.ParticleType<?> type) {
        for (java.lang.reflect.Field f : net.minecraft.core.particles.ParticleTypes.class.getFields()) {
            try {
                if (f.get(null) == type) return "minecraft:" + f.getName().toLowerCase(java.util.Locale.ROOT);
            } catch (IllegalAccessException ignored) {
            }
        }
        return "?";
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Always Normal difficulty, with no inhabited time and no moon factor; the game uses the
        // world's difficulty and the chunk's inhabited time.
        return new DifficultyInstance(Difficulty.NORMAL, getDayTime(), 0L, 0f);
    }

    public void setDefaultSpawnPos(BlockPos pos, float angle) { setSpawn(pos, angle); }

    // ---- entities ----

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    public Iterable<Entity> getAllEntities() {
        // A discarded entity leaves the level at once, though the list drops it only when the level ticks.
        List<Entity> out = new ArrayList<>(entities);
        out.removeIf(Entity::isRemoved);
        return out;
    }

    public Entity getEntity(UUID id) {
        for (Entity e : entities) if (e.getUUID().equals(id)) return e;
        return null;
    }

    /** Internal: takes an entity out of this level (a player changing dimension). */
    public void removeEntity(Entity entity) { entities.remove(entity); }

    // ---- clock and weather (derived levels read the overworld's clock) ----

    private boolean isOverworld() { return dimension().equals(Level.OVERWORLD); }

    @Override
    public long getDayTime() {
        ServerLevel ow = server == null || isOverworld() ? null : server.overworld();
        return ow == null || ow == this ? dayTime : ow.getDayTime();
    }

    public void setDayTime(long time) { dayTime = time; }

    /**
     * clearTime and rainTime are ignored here, while the game stores both as weather durations.
     */
    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    /** Internal: also the data storage, written as the host saves it and read back. */
    @Override
    public void reopen(Level saved) {
        dataStorage = new DimensionDataStorage(((ServerLevel) saved).dataStorage.saveAll(registryAccess()), registryAccess());
        super.reopen(saved);
    }

    /** Internal: one server tick of this level. */
    public void tick() {
        gameTime++;
        // Day time advances whatever the doDaylightCycle rule says, while in the game that rule
        // being false stops the clock.
        if (isOverworld()) dayTime++;
        if (!scheduledTicks.isEmpty()) {
            List<ScheduledTick> due = new ArrayList<>();
            for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
                ScheduledTick t = it.next();
                if (t.due() <= gameTime) { due.add(t); it.remove(); }
            }
            for (ScheduledTick t : due) {
                BlockState s = getBlockState(t.pos());
                if (s.is(t.block())) s.tick(this, t.pos(), random);
            }
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved() || e.level() != this) continue;
            if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) e.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }
}
