/*
 * Moves players between spire floors when they walk into a slab. entityInside calls use, which
 * first applies a per-player cooldown. Descent slabs send the player to the landing of the
 * instance below, or to the ground from the lowest floors. Ascent slabs let players through on a
 * sanctuary floor, on a floor whose door centre is air, or on a floor they have solved, and record
 * that floor as solved. Otherwise, or when no next floor exists, the player is pushed back.
 */
package fr.jalrinor.spiresky.block;

import fr.jalrinor.spiresky.Spire;
import fr.jalrinor.spiresky.data.Floors;
import fr.jalrinor.spiresky.data.SpirePlayer;
import fr.jalrinor.spiresky.tower.FloorBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Dalle d'ascension/descente, traversable. ⬆ : étage réussi, sanctuaire OU porte déjà
 * ouverte = passage libre; sinon le joueur est repoussé. ⬇ : palier inférieur ou sol.
 * Cooldown anti-boucle.
 */
public class PassageBlock extends Block {

    /**
     * Fixed per block instance: true for ascent slabs, false for descent.
     */
    private final boolean up;

    public PassageBlock(BlockBehaviour.Properties props, boolean up) {
        super(props);
        this.up = up;
    }

    /** Aucune collision : le joueur entre dans la dalle, ce qui déclenche le passage. */
    @Override
    protected VoxelShape getCollisionShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        return Shapes.empty();
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (entity instanceof ServerPlayer sp) use(level, pos, sp);
    }

    /**
     * Key in the player's persistent data holding the game tick before which passages ignore that
     * player.
     */
    private static final String COOLDOWN = "spire_core_sky_passage_cd";

    public boolean isUp() {
        return up;
    }

    public void use(Level level, BlockPos pos, ServerPlayer player) {
        if (!Spire.inSpire(player)) return;
        long now = level.getGameTime();
        if (now < player.getPersistentData().getLong(COOLDOWN)) return;
        // A 20-tick cooldown, so standing in the slab does not fire the passage on every tick.
        player.getPersistentData().putLong(COOLDOWN, now + 20);

        int floor = Spire.floorAt(pos.getX(), pos.getZ());
        if (!up) {
            // If Floors.floor of the instance is 1 or less, the player drops to the ground;
            // otherwise the player goes to the landing of the instance below.
            if (Floors.floor(floor) <= 1) Spire.sendToGround(player);
            else Spire.sendToLanding(player, floor - 1);
            return;
        }

        // Montée
        SpirePlayer sp = Spire.data(player);
        Floors.Floor f = Floors.get(floor);
        boolean free = f != null && f.kind() == Floors.Kind.SANCTUARY;
        // Entry 4 of the door positions is used as the door centre; if it is air, the door counts
        // as open and the floor is recorded as solved.
        BlockPos doorCentre = FloorBuilder.door(floor).get(4);
        if (!free && level.getBlockState(doorCentre).isAir()) {
            sp.solved.add(Floors.floor(floor)); // porte de l'étage déjà ouverte
            free = true;
        }
        if (!free && !sp.hasSolved(Floors.floor(floor))) {
            player.displayClientMessage(Component.translatable("spire_core_sky.msg.not_for_you")
                    .withStyle(ChatFormatting.RED), true);
            // Pushback of 0.3 upward and 0.8 toward positive Z; hurtMarked makes the server send
            // the new velocity to the client.
            player.setDeltaMovement(0, 0.3, 0.8);
            player.hurtMarked = true;
            return;
        }
        if (free) sp.solved.add(Floors.floor(floor));
        // Ascends when the next floor is the summit or has floor data; otherwise the floor above
        // is dormant and the player is pushed back.
        if (Floors.floor(floor) + 1 == FloorBuilder.SUMMIT || Floors.get(floor + 1) != null) {
            Spire.sendToFloor(player, floor + 1);
        } else {
            player.displayClientMessage(Component.translatable("spire_core_sky.msg.dormant")
                    .withStyle(ChatFormatting.GOLD), true);
            player.setDeltaMovement(0, 0.3, 0.8);
            player.hurtMarked = true;
        }
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Client particles on about half of the animation ticks: slowly rising wax-off particles
        // for ascent, fast-falling portal particles for descent.
        if (random.nextInt(2) != 0) return;
        level.addParticle(up ? ParticleTypes.WAX_OFF : ParticleTypes.PORTAL,
                pos.getX() + random.nextDouble(), pos.getY() + random.nextDouble(),
                pos.getZ() + random.nextDouble(), 0, up ? 0.04 : -0.2, 0);
    }
}
