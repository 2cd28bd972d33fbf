// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.Structure: plain (no structure generation).
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
    protected Structure() {}
}
