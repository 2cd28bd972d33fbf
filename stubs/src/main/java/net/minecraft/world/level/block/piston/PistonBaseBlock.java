// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.piston.PistonBaseBlock: only the members this mod calls.
package net.minecraft.world.level.block.piston;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** Plain piston: EXTENDED follows the neighbour signal; no head, nothing is pushed. */
public class PistonBaseBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final BooleanProperty EXTENDED = BlockStateProperties.EXTENDED;
    private final boolean isSticky;

    public PistonBaseBlock(boolean sticky, BlockBehaviour.Properties props) {
        super(props);
        this.isSticky = sticky;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(EXTENDED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING, EXTENDED); }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block b, BlockPos from, boolean moved) {
        check(state, level, pos);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        if (!old.is(this)) check(state, level, pos);
    }

    private void check(BlockState state, Level level, BlockPos pos) {
        // Power from any side counts here, the front face included, and the block above is not
        // checked; Minecraft's piston ignores its front face and also reads power one block up.
        boolean p = level.hasNeighborSignal(pos);
        if (!level.isClientSide && p != state.getValue(EXTENDED)) level.setBlock(pos, state.setValue(EXTENDED, p), 2);
    }
}
