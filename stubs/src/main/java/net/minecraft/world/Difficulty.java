// Stand-in for Minecraft 1.21.1's net.minecraft.world.Difficulty: only the members this mod calls.
package net.minecraft.world;

public enum Difficulty {
    NORMAL
}
