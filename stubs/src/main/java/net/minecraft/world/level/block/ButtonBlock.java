// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.ButtonBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ButtonBlock extends FaceAttachedHorizontalDirectionalBlock {
    private final int ticksToStayPressed;

    // Internal ctor: the block set type is left out.
    public ButtonBlock(int ticksToStayPressed, BlockBehaviour.Properties props) {
        super(props);
        this.ticksToStayPressed = ticksToStayPressed;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide && !state.getValue(POWERED)) {
            level.setBlock(pos, state.setValue(POWERED, true), 3);
            // Only the supporting block's neighbours are updated, and no click sound plays;
            // vanilla also updates around the button itself.
            level.updateNeighborsAt(pos.relative(getConnectedDirection(state).getOpposite()), this);
            level.scheduleTick(pos, this, ticksToStayPressed);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.getValue(POWERED)) {
            level.setBlock(pos, state.setValue(POWERED, false), 3);
            level.updateNeighborsAt(pos.relative(getConnectedDirection(state).getOpposite()), this);
        }
    }
}
