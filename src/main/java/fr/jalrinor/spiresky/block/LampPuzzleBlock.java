/*
 * Runs a toggle grid of lamps spaced two blocks apart. A server-side click does nothing while
 * Trials reports the grid locked. Otherwise it flips the clicked lamp and the lamps two blocks
 * away in each horizontal direction, plays a sound, and lets Trials.checkLamps judge the resulting
 * pattern.
 */
package fr.jalrinor.spiresky.block;

import fr.jalrinor.spiresky.trial.Trials;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Lampe de grille. Chaque clic inverse la lampe + ses 4 voisines à 2 blocs (croix),
 * puis l'épreuve vérifie le motif.
 */
public class LampPuzzleBlock extends Block {

    /**
     * Reuses the vanilla lit property; lamps start off.
     */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public LampPuzzleBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(LIT);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            if (Trials.locked(sl, pos)) return InteractionResult.SUCCESS; // grille verrouillée : le clic ne change rien
            // A cross of five: the centre plus two blocks east, west, north and south. toggle
            // ignores positions without a lamp, so lamps at the grid's edge flip fewer.
            toggle(sl, pos);
            toggle(sl, pos.east(2));
            toggle(sl, pos.west(2));
            toggle(sl, pos.north(2));
            toggle(sl, pos.south(2));
            sl.playSound(null, pos, SoundEvents.COPPER_BULB_TURN_ON, SoundSource.BLOCKS, 1f,
                    0.8f + sl.random.nextFloat() * 0.4f);
            // Checked only after all five toggles, so the trial sees the finished pattern.
            Trials.checkLamps(sl, sp, pos);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    private static void toggle(ServerLevel level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        if (s.getBlock() instanceof LampPuzzleBlock) {
            // Flag 3 notifies neighbours and syncs the new state to clients.
            level.setBlock(pos, s.setValue(LIT, !s.getValue(LIT)), 3);
        }
    }
}
