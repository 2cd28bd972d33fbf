// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.LevelReader: only the members this mod calls.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
