// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.biome.BiomeSource: only the members this mod calls.
package net.minecraft.world.level.biome;

public abstract class BiomeSource {
}
