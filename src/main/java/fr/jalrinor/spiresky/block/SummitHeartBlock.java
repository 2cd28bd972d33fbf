/*
 * On right-click by a server player, the block forwards the touch and the sneak flag to
 * Spire.touchHeart, and on the client it spins a ring of end-rod particles.
 */
package fr.jalrinor.spiresky.block;

import fr.jalrinor.spiresky.Spire;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Summit Heart — right-click hands the touch to the Spire, along with
 *  whether the player is sneaking. */
public class SummitHeartBlock extends Block {

    public SummitHeartBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        // Only a ServerPlayer is passed on, so the heart logic runs on the server alone.
        if (player instanceof ServerPlayer sp) {
            Spire.touchHeart(sp, player.isShiftKeyDown());
        }
        // The client gets SUCCESS and the server CONSUME.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource rnd) {
        for (int i = 0; i < 3; i++) {
            double a = rnd.nextDouble() * Math.PI * 2.0;
            // Three motes per call at random angles on a circle of radius 1.2 around the block
            // centre, at heights from the base up to two blocks, each drifting slowly upward.
            level.addParticle(ParticleTypes.END_ROD,
                    pos.getX() + 0.5 + Math.cos(a) * 1.2,
                    pos.getY() + rnd.nextDouble() * 2.0,
                    pos.getZ() + 0.5 + Math.sin(a) * 1.2,
                    0.0D, 0.03D, 0.0D);
        }
    }
}
