/*
 * Turns a clock hand in the floor trial on right-click. The block state chooses the hour or minute
 * hand, the player's sneaking chooses the direction, and the server passes both to
 * Trials.turnClock with the console's position.
 */
package fr.jalrinor.spiresky.block;

import fr.jalrinor.spiresky.trial.Trials;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Console à cadran : fait tourner l'aiguille des heures ou des minutes (accroupi : en arrière). */
public class DialConsoleBlock extends Block {

    /**
     * True makes this console drive the minute hand; false, the default, the hour hand.
     */
    public static final BooleanProperty MINUTE = BooleanProperty.create("minute");

    public DialConsoleBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(MINUTE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(MINUTE);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            // Sneaking passes -1 to turn backwards, otherwise +1.
            Trials.turnClock(sl, sp, pos, state.getValue(MINUTE), sp.isShiftKeyDown() ? -1 : 1);
        }
        // A sided success is returned on both sides, whether or not a turn was sent.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
