// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.CopperBulbBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * No comparator output is defined, and toggling plays no sound; vanilla gives 15 from a lit bulb.
 */
public class CopperBulbBlock extends Block {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public CopperBulbBlock(BlockBehaviour.Properties props) {
        super(props.lightLevel(s -> s.getValue(LIT) ? 15 : 0));
        registerDefaultState(stateDefinition.any().setValue(LIT, false).setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(LIT, POWERED); }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block b, BlockPos from, boolean moved) {
        // a rising signal edge toggles the bulb
        boolean p = level.hasNeighborSignal(pos);
        if (level.isClientSide || p == state.getValue(POWERED)) return;
        BlockState next = state.setValue(POWERED, p);
        if (p) next = next.setValue(LIT, !state.getValue(LIT));
        level.setBlock(pos, next, 3);
    }
}
