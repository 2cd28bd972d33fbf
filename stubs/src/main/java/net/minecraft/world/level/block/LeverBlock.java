// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.LeverBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class LeverBlock extends FaceAttachedHorizontalDirectionalBlock {
    public LeverBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    /**
     * Plays no click sound and emits no game event, unlike Minecraft.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Flag 3 tells the neighbours, so powered blocks and altars see the edge.
        if (!level.isClientSide) {
            level.setBlock(pos, state.setValue(POWERED, !state.getValue(POWERED)), 3);
            level.updateNeighborsAt(pos.relative(getConnectedDirection(state).getOpposite()), this); // through the block it is on
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
