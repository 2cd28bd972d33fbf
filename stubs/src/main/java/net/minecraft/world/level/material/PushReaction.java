// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.PushReaction: only the members this mod calls.
package net.minecraft.world.level.material;

public enum PushReaction {
    BLOCK
}
