// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.Structure: generate lays out no pieces, only a start.
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    protected Structure() {}

    /** The start world generation asks for at a chunk; the mixins injected at its RETURN see it last. */
    public StructureStart generate(RegistryAccess access, ChunkGenerator generator, BiomeSource biomes, RandomState randomState,
                                   StructureTemplateManager templates, long seed, ChunkPos pos, int references,
                                   LevelHeightAccessor height, Predicate<Holder<Biome>> validBiome) {
        // Always a valid start, whatever the seed or biome test; Minecraft gives INVALID_START
        // when no place fits.
        StructureStart start = new StructureStart(this, pos, references, startBox(pos, height));
        return standin.Mixins.atReturn(Structure.class, "generate", start,
                access, generator, biomes, randomState, templates, seed, pos, references, height, validBiome);
    }

    /** Internal: the plain start's box, the chunk's 16 x 16 columns over the level's lowest 16 blocks. */
    public static BoundingBox startBox(ChunkPos pos, LevelHeightAccessor height) {
        int y = height.getMinBuildHeight();
        return new BoundingBox(pos.getMinBlockX(), y, pos.getMinBlockZ(), pos.getMinBlockX() + 15, y + 15, pos.getMinBlockZ() + 15);
    }
}
