// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.Level: only the members this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final int minY;
    private final int height;
    // block storage: states and block entities by BlockPos.asLong; missing = air
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;
    private BlockPos spawnPos = new BlockPos(0, 64, 0);
    private float spawnAngle;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, int minY, int height) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.minY = minY;
        this.height = height;
    }

    public boolean isClientSide() { return isClientSide; }

    public ResourceKey<Level> dimension() { return dimension; }

    public MinecraftServer getServer() { return null; }

    public RandomSource getRandom() { return random; }

    public RegistryAccess registryAccess() {
        MinecraftServer server = getServer();
        return server == null ? null : server.registryAccess();
    }

    @Override
    public int getMinBuildHeight() { return minY; }

    @Override
    public int getHeight() { return height; }

    public int getSeaLevel() { return 63; }

    public BlockPos getSharedSpawnPos() { return spawnPos; }

    public float getSharedSpawnAngle() { return spawnAngle; }

    /** Internal: what ServerLevel.setDefaultSpawnPos records. */
    protected void setSpawn(BlockPos pos, float angle) {
        spawnPos = pos.immutable();
        spawnAngle = angle;
    }

    /**
     * Every position inside the build height counts as loaded. Minecraft also requires the chunk
     * holding the position to be loaded.
     */
    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos); }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos.asLong());
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos.asLong()); }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /** Flags: 1 tells the neighbours (neighborChanged); 2 would send to clients (they read this storage). */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Unlike Minecraft, the replaced state's onRemove is never called, and no neighbour shape
        // updates follow, whatever the flags.
        if (isOutsideBuildHeight(pos)) return false;
        BlockPos at = pos.immutable();
        long key = at.asLong();
        BlockState old = getBlockState(at);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(key);
        else blocks.put(key, state);
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(key);
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity be = eb.newBlockEntity(at, state);
                if (be != null) {
                    be.setLevel(this);
                    blockEntities.put(key, be);
                }
            }
        } else {
            BlockEntity be = blockEntities.get(key);
            if (be != null) be.setBlockState(state);
        }
        // This runs on client levels too. Minecraft calls onPlace only on the server side.
        state.onPlace(this, at, old, false);
        if ((flags & 1) != 0) updateNeighborsAt(at, old.getBlock());
        return true;
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : Direction.values()) neighborChanged(pos.relative(d), block, pos);
    }

    public void neighborChanged(BlockPos pos, Block block, BlockPos from) {
        getBlockState(pos).handleNeighborChanged(this, pos, block, from, false);
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // Each call adds another entry, even when the same position and block already has a tick
        // pending. Minecraft keeps a single pending tick per position and block, so later
        // schedules for that pair are dropped there.
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay));
    }

    /** Internal: a pending block tick. */
    protected record ScheduledTick(BlockPos pos, Block block, long due) {
    }

    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(ChunkPos.asLong(x, z), k -> new LevelChunk(this, new ChunkPos(x, z)));
    }

    public LevelChunk getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    /** Highest y + 1 whose block matches the heightmap type, or the bottom of the level. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = getMaxBuildHeight() - 1; y >= minY; y--) {
            BlockState s = blocks.get(p.set(x, y, z).asLong());
            if (s != null && type.isOpaque().test(s)) return y + 1;
        }
        return minY;
    }

    // ---- redstone ----

    public int getSignal(BlockPos pos, Direction dir) {
        BlockState s = getBlockState(pos);
        int i = s.getSignal(this, pos, dir);
        return s.isRedstoneConductor(this, pos) ? Math.max(i, getDirectSignalTo(pos)) : i;
    }

    /** Strong power a block receives: attached levers and buttons, a lit torch below it. */
    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            best = Math.max(best, getBlockState(n).getDirectSignal(this, n, d));
        }
        return best;
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getSignal(pos.relative(d), d));
        return best;
    }

    public boolean hasNeighborSignal(BlockPos pos) { return getBestNeighborSignal(pos) > 0; }

    // ---- time and weather ----

    public long getGameTime() { return gameTime; }

    public long getDayTime() { return dayTime; }

    public boolean isRaining() { return raining; }

    public boolean isThundering() { return thundering; }

    public int getMoonPhase() { return (int) Math.floorMod(getDayTime() / 24000L, 8L); }

    // ---- effects (not simulated) ----

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Not played: recorded in one line when a player of this level, other than `player`, would hear it
        // (within 16 blocks, 16 x volume when louder).
        double range = volume > 1 ? 16.0 * volume : 16.0;
        for (Entity e : entities) {
            if (e instanceof Player p && p != player && !p.isRemoved() && p.position().distanceToSqr(new net.minecraft.world.phys.Vec3(x, y, z)) <= range * range) {
                System.out.printf(java.util.Locale.ROOT, "[sound] %s pitch %.2f at %.1f %.1f %.1f%n", sound.getLocation(), pitch, x, y, z);
                return;
            }
        }
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return new Explosion(this, source, x, y, z, radius); // NONE: no block damage; the others are plain too
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
        // Adding an entity that is already in the list still returns true without adding a second
        // entry. Minecraft's server level refuses an entity whose UUID it already holds and
        // returns false.
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    /**
     * Internal: the same world opened again. The blocks, block entities, pending ticks, clock, weather and spawn come
     * back as its files keep them; each saved entity but the players joins again, loaded from disk, unless cancelled.
     */
    public void reopen(Level saved) {
        blocks.putAll(saved.blocks);
        saved.blockEntities.forEach((key, be) -> {
            be.setLevel(this);
            blockEntities.put(key, be);
        });
        scheduledTicks.addAll(saved.scheduledTicks);
        gameTime = saved.gameTime;
        dayTime = saved.dayTime;
        raining = saved.raining;
        thundering = saved.thundering;
        setSpawn(saved.spawnPos, saved.spawnAngle);
        for (Entity e : saved.entities) {
            if (e instanceof Player || e.isRemoved()) continue;
            e.setLevel(this);
            if (!NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this, true)).isCanceled()) entities.add(e);
        }
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) {
        return getEntitiesOfClass(cls, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!cls.isInstance(e) || e.isRemoved()) continue;
            AABB b = e.getBoundingBox();
            if (b.minX < box.maxX && b.maxX > box.minX && b.minY < box.maxY && b.maxY > box.minY
                    && b.minZ < box.maxZ && b.maxZ > box.minZ) {
                T t = cls.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }
}
