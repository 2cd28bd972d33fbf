// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.biome.Climate: only the members this mod calls.
package net.minecraft.world.level.biome;

public class Climate {
    /** No noise: the sampler is only passed along. */
    public static final class Sampler {
    }
}
