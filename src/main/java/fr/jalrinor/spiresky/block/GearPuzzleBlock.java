/*
 * Runs a row puzzle of gears spaced two blocks apart on the east-west axis. Each server-side click
 * advances the clicked gear and both neighbours by a quarter turn. It then scans the whole row
 * and, when every gear reads 0, plays a bell and shows the success message. All puzzle state lives
 * in the blocks' ROT values.
 */
package fr.jalrinor.spiresky.block;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Engrenage. Un clic fait tourner ce rouage et ses voisins situés à 2 blocs à l'est
 * et à l'ouest. Résolu quand toute la rangée est revenue à 0.
 */
public class GearPuzzleBlock extends Block {

    /**
     * Rotation in quarter turns, 0 to 3; 0 is the solved position.
     */
    public static final IntegerProperty ROT = IntegerProperty.create("rot", 0, 3);

    public GearPuzzleBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(ROT, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(ROT);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel sl) {
            turn(sl, pos);
            // Neighbours two blocks east and west turn too. turn skips positions without a gear,
            // so clicking an end gear moves only two gears.
            turn(sl, pos.east(2));
            turn(sl, pos.west(2));
            sl.playSound(null, pos, SoundEvents.CHAIN_PLACE, SoundSource.BLOCKS, 1f, 0.6f + sl.random.nextFloat() * 0.3f);
            if (solved(sl, pos)) {
                sl.playSound(null, pos, SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 1f, 1.2f);
                player.displayClientMessage(Component.translatable("spire_core_sky.msg.gears_ok")
                        .withStyle(ChatFormatting.GOLD), true);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    private static void turn(ServerLevel level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        if (!(s.getBlock() instanceof GearPuzzleBlock)) return;
        // Wraps 3 back to 0. Flag 3 updates neighbours and sends the new state to clients.
        level.setBlock(pos, s.setValue(ROT, (s.getValue(ROT) + 1) % 4), 3);
    }

    /** Toute la rangée (axe est-ouest, espacement constant 2) est ramenée à 0. */
    public static boolean solved(ServerLevel level, BlockPos anyGear) {
        // Walks west in steps of 2 to the first gear, then east until the first non-gear, so a gap
        // ends the row. With gears at x 0, 2 and 4, clicking any one checks all three.
        BlockPos first = anyGear;
        while (level.getBlockState(first.west(2)).getBlock() instanceof GearPuzzleBlock) first = first.west(2);
        for (BlockPos p = first; level.getBlockState(p).getBlock() instanceof GearPuzzleBlock; p = p.east(2)) {
            if (level.getBlockState(p).getValue(ROT) != 0) return false;
        }
        return true;
    }
}
