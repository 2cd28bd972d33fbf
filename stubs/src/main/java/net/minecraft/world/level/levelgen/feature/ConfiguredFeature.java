// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.feature.ConfiguredFeature: only the members this mod calls.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** Plain features: a tree is a trunk of `stem` under a blob (or flat cap) of `crown`. */
public class ConfiguredFeature<FC, F> {
    private final String stem;
    private final String crown;
    private final boolean cap;

    // Internal ctor: block ids (minecraft namespace) of the trunk and the crown; cap = mushroom shape.
    public ConfiguredFeature(String stem, String crown, boolean cap) {
        this.stem = stem;
        this.crown = crown;
        this.cap = cap;
    }

    public boolean place(WorldGenLevel world, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // Writes go to the ServerLevel, not the given WorldGenLevel, and generator is ignored;
        // Minecraft places through the WorldGenLevel.
        ServerLevel level = world.getLevel();
        BlockState log = block(stem), leaves = block(crown);
        BlockState here = level.getBlockState(origin);
        if (!here.isAir() && !here.canBeReplaced() && !(here.getBlock() instanceof net.minecraft.world.level.block.SaplingBlock))
            return false;
        int h = 4 + random.nextInt(3);
        for (int y = 0; y < h; y++) level.setBlock(origin.offset(0, y, 0), log, 3);
        for (int dy = cap ? 0 : -2; dy <= (cap ? 0 : 1); dy++) {
            int r = cap ? 2 : (dy == 1 ? 1 : 2);
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++) {
                    if (!cap && r == 2 && Math.abs(dx) == 2 && Math.abs(dz) == 2) continue;
                    BlockPos p = origin.offset(dx, h + dy, dz);
                    if (level.getBlockState(p).isAir()) level.setBlock(p, leaves, 3);
                }
        }
        return true;
    }

    private static BlockState block(String id) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("minecraft", id)).defaultBlockState();
    }
}
