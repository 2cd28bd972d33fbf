// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.Fluids: only the members this mod calls.
package net.minecraft.world.level.material;

public class Fluids {
    public static final Fluid EMPTY = new Fluid() {
        @Override
        public boolean isEmpty() { return true; }
    };
    public static final FlowingFluid WATER = new FlowingFluid() {};
}
