/*
 * Passes a server player's click on a chime to the floor trial in Trials, along with the clicked
 * position and the note stored in the block state.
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Carillon : un clic transmet sa note à l'épreuve de l'étage. */
public class ChimeBlock extends Block {

    /**
     * Seven notes, 0 to 6, kept in the block state so each placed chime carries its own note; the
     * default is 0.
     */
    public static final IntegerProperty NOTE = IntegerProperty.create("note", 0, 6);

    public ChimeBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(NOTE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(NOTE);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            // Only a server player in a server level reaches Trials.chime; client clicks change
            // nothing here.
            Trials.chime(sl, sp, pos, state.getValue(NOTE));
        }
        // A sided success is returned on both sides, whether or not a note was sent.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
