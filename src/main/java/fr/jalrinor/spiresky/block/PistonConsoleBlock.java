/*
 * A console block whose right-click, on the server only, either resets a crate or pushes it one
 * way, chosen by its RESET state; both actions go to Trials along with the console's own position.
 */
package fr.jalrinor.spiresky.block;

import fr.jalrinor.spiresky.trial.Trials;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Console Piston : pousse la caisse dans la direction réglée,
 *  ou la réinitialise en mode reset. */
public class PistonConsoleBlock extends Block {

    /**
     * Horizontal facing only, so a push always gets one of the four compass directions.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty RESET = BooleanProperty.create("reset");

    public PistonConsoleBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A console left in this default state pushes north and does not reset.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(RESET, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here, or the constructor cannot set them in the
        // default state.
        builder.add(FACING, RESET);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        // The pattern match runs trial logic only for a server player in a server level; the
        // client just reports success.
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            if (state.getValue(RESET)) {
                Trials.resetCrate(sl, sp, pos);
            } else {
                Trials.pushCrate(sl, sp, pos, state.getValue(FACING));
            }
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
