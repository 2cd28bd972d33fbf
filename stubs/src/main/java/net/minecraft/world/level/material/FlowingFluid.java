// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.FlowingFluid: only the members this mod calls.
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
}
