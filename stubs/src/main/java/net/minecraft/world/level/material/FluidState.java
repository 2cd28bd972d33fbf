// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.FluidState: only the members this mod calls.
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) { this.type = type; }

    public Fluid getType() { return type; }

    public boolean isEmpty() { return type.isEmpty(); }
}
