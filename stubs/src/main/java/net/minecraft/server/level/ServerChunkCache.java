// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerChunkCache: only the members this mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    public final ChunkMap chunkMap = new ChunkMap();
    private final ChunkGenerator generator = new ChunkGenerator();
    private final RandomState randomState = new RandomState();

    // Internal ctor: chunks themselves are kept by the level.
    public ServerChunkCache() {}

    public ChunkGenerator getGenerator() { return generator; }

    public RandomState randomState() { return randomState; }
}
