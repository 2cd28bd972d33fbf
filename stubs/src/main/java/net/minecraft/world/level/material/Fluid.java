// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.Fluid: only the members this mod calls.
package net.minecraft.world.level.material;

public abstract class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public final FluidState defaultFluidState() { return defaultState; }

    public boolean isEmpty() { return false; }
}
