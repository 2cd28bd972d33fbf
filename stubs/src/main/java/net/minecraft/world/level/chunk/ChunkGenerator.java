// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.chunk.ChunkGenerator: only the members this mod calls.
package net.minecraft.world.level.chunk;

/** No world generation: levels start empty. */
public class ChunkGenerator {
}
