// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.chunk.ChunkAccess: only the members this mod calls.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

/** A chunk only records biomes (4x4x4 cells) and its unsaved flag; blocks live in the level. */
public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor levelHeightAccessor;
    private final Map<Long, Holder<Biome>> biomes = new HashMap<>();
    private boolean unsaved;

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor height) {
        this.chunkPos = pos;
        this.levelHeightAccessor = height;
    }

    public ChunkPos getPos() { return chunkPos; }

    public void setUnsaved(boolean unsaved) { this.unsaved = unsaved; }

    /** Quart coordinates (block >> 2); null where no biome was ever set (no world generation). */
    public Holder<Biome> getNoiseBiome(int x, int y, int z) { return biomes.get(key(x, y, z)); }

    public void fillBiomesFromNoise(BiomeResolver resolver, Climate.Sampler sampler) {
        int qx0 = chunkPos.getMinBlockX() >> 2, qz0 = chunkPos.getMinBlockZ() >> 2;
        int qy0 = levelHeightAccessor.getMinBuildHeight() >> 2, qy1 = levelHeightAccessor.getMaxBuildHeight() >> 2;
        Map<Long, Holder<Biome>> next = new HashMap<>();
        for (int qx = qx0; qx < qx0 + 4; qx++)
            for (int qz = qz0; qz < qz0 + 4; qz++)
                for (int qy = qy0; qy < qy1; qy++) {
                    Holder<Biome> b = resolver.getNoiseBiome(qx, qy, qz, sampler);
                    if (b != null) next.put(key(qx, qy, qz), b);
                }
        biomes.clear();
        biomes.putAll(next);
    }

    /**
     * Cells are keyed exactly. Minecraft's getNoiseBiome clamps y to the build range and masks x
     * and z into the chunk. Here any lookup outside the cells this chunk filled gives null.
     */
    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFF) << 42) | ((long) (z & 0x3FFFFF) << 20) | (y & 0xFFFFF);
    }

    public interface BiomeResolver {
        Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler);
    }
}
