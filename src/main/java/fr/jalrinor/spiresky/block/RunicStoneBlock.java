/*
 * A block with a custom three-tier outline that spawns particles around itself on the client. On
 * right-click by a server player, it sends that player a packet to open a floor-destination
 * screen. The packet carries the player's destinations, the floor they stand on (0 outside the
 * Spire) and their stored return floor, all read from Spire's per-player data.
 */
package fr.jalrinor.spiresky.block;

import fr.jalrinor.spiresky.Spire;
import fr.jalrinor.spiresky.data.Floors;
import fr.jalrinor.spiresky.net.OpenRunicPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.network.PacketDistributor;

/** Pierre runique : clic droit pour ouvrir l'écran des destinations d'étages. */
public class RunicStoneBlock extends Block {

    public RunicStoneBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    /**
     * Three stacked boxes in sixteenths of a block: a full-width base 4 high, a 12x12 column up to
     * 12, and a 14x14 cap to the top. The shape is built once and shared.
     */
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(0, 0, 0, 16, 4, 16),
            Block.box(2, 4, 2, 14, 12, 14),
            Block.box(1, 12, 1, 15, 16, 15));

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
            CollisionContext ctx) {
        // The same shape is returned for every state and collision context.
        return SHAPE;
    }

    /** Enchantment swirl plus occasional end-rod and wax-off motes. */
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource rnd) {
        // Particles are centred on the block's middle, a tenth of a block above its top face.
        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 1.1;
        double cz = pos.getZ() + 0.5;
        for (int i = 0; i < 3; i++) {
            double a = rnd.nextDouble() * Math.PI * 2.0;
            // Each swirl mote starts on a ring 1.2 to 2.0 blocks out at a random angle. Its
            // horizontal velocity is the negated offset times 0.9, pointing back at the axis, with
            // -0.30 vertically.
            double r = 1.2 + rnd.nextDouble() * 0.8;
            level.addParticle(ParticleTypes.ENCHANT,
                    cx + Math.cos(a) * r, cy + rnd.nextDouble() * 1.2, cz + Math.sin(a) * r,
                    -Math.cos(a) * r * 0.9, -0.30D, -Math.sin(a) * r * 0.9);
        }
        // One chance in four per call to add an end-rod mote within a quarter block of the centre,
        // rising slowly.
        if (rnd.nextInt(4) == 0) {
            level.addParticle(ParticleTypes.END_ROD,
                    cx + (rnd.nextDouble() - 0.5) * 0.5, cy, cz + (rnd.nextDouble() - 0.5) * 0.5,
                    0.0D, 0.03D, 0.0D);
        }
        // One chance in six for a wax-off mote within half a block horizontally, from 0.6 below to
        // 0.4 above the centre height.
        if (rnd.nextInt(6) == 0) {
            level.addParticle(ParticleTypes.WAX_OFF,
                    cx + (rnd.nextDouble() - 0.5), cy - 0.6 + rnd.nextDouble(), cz + (rnd.nextDouble() - 0.5),
                    0.0D, 0.02D, 0.0D);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp) {
            // The floor is computed only inside the Spire, by mapping the player's x and z through
            // floorAt and then Floors.floor; otherwise 0 is sent.
            int here = Spire.inSpire(sp) ? Floors.floor(Spire.floorAt(sp.getX(), sp.getZ())) : 0;
            PacketDistributor.sendToPlayer(sp, new OpenRunicPayload(
                    Spire.data(sp).destinations(), here, Spire.data(sp).returnFloor));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
