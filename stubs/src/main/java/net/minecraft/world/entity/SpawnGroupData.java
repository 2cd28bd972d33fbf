// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.SpawnGroupData: only the members this mod calls.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
