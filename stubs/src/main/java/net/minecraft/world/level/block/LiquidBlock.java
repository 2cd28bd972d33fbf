// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.LiquidBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    protected final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties props) {
        super(props.replaceable().noCollission());
        this.fluid = fluid;
    }

    /**
     * This always gives the source state; Minecraft picks the fluid state from a LEVEL property
     * that this stub lacks.
     */
    @Override
    protected FluidState getFluidState(BlockState state) { return fluid.defaultFluidState(); }
}
