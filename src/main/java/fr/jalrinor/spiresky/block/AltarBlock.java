/*
 * Checks a floor altar's answer when a player right-clicks it. Both click paths send server
 * players to offer. offer finds the floor from the altar's X/Z and runs gates in order: player in
 * the spire, floor has an answer, floor not yet solved, guardian dead, trial done, world condition
 * met. It then checks the answer by type. Redstone answers read neighbour signal strength or the
 * pulse history kept by neighborChanged. Item answers consume the held stack. Multi-step answers
 * keep progress in the player's seqFloor and seqIndex, and each success calls done, which solves
 * the floor or spawns its guardian.
 */
package fr.jalrinor.spiresky.block;

import fr.jalrinor.spiresky.Spire;
import fr.jalrinor.spiresky.data.Floors;
import fr.jalrinor.spiresky.data.SpirePlayer;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * L'autel d'un étage. Un clic droit, main vide ou avec une offrande, vérifie la réponse
 * de l'étage (offrande, séquence, signal, pulsations ou heure du jour).
 */
public class AltarBlock extends Block {

    public AltarBlock(BlockBehaviour.Properties props) { super(props); }

    /**
     * Union of three boxes, in sixteenths of a block: a 14x3x14 base, a 10x9x10 pillar, and a
     * full-width top slab from y 12 to 15.
     */
    private static final VoxelShape SHAPE = Shapes.or(
            box(1, 0, 1, 15, 3, 15), box(3, 3, 3, 13, 12, 13), box(0, 12, 0, 16, 15, 16));

    @Override
    protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        return SHAPE;
    }

    // ===== signaux : pulsations =====
    private static final Map<BlockPos, ArrayDeque<Long>> PULSES = new HashMap<>();
    /**
     * PULSES holds, per altar position, the game ticks of recent rising redstone edges, trimmed to
     * the last 40. POWERED holds the last powered state seen at each position. Both maps are
     * static and keyed by position alone.
     */
    private static final Map<BlockPos, Boolean> POWERED = new HashMap<>();

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block b,
                                   BlockPos from, boolean moved) {
        if (level.isClientSide) return;
        boolean powered = level.hasNeighborSignal(pos);
        boolean was = POWERED.getOrDefault(pos, false);
        // Only an off-to-on change records a pulse; a signal that stays on adds nothing.
        if (powered && !was) {
            ArrayDeque<Long> q = PULSES.computeIfAbsent(pos.immutable(), k -> new ArrayDeque<>());
            // Append the current tick, then drop the oldest entries so at most 40 remain.
            q.addLast(level.getGameTime());
            while (q.size() > 40) q.removeFirst();
        }
        // Stored on every update, including loss of power, so the next power-on is seen as a new
        // edge.
        POWERED.put(pos.immutable(), powered);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack held, BlockState state, Level level,
                                              BlockPos pos, Player player, InteractionHand hand,
                                              BlockHitResult hit) {
        // The answer check runs only for a server player in a server level; otherwise a sided
        // success is returned.
        if (player instanceof ServerPlayer sp && level instanceof ServerLevel sl) {
            offer(sl, pos, sp, held);
            return ItemInteractionResult.SUCCESS;
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // An empty-hand click runs the same check with an empty stack, which every item answer
        // except 'empty' rejects with the offer hint.
        if (player instanceof ServerPlayer sp) offer((ServerLevel) level, pos, sp, ItemStack.EMPTY);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    private static void msg(ServerPlayer p, String key, ChatFormatting f, Object... a) {
        // The final true shows the message on the action bar instead of in chat.
        p.displayClientMessage(Component.translatable(key, a).withStyle(f), true);
    }

    private static void offer(ServerLevel level, BlockPos pos, ServerPlayer player, ItemStack held) {
        if (!Spire.inSpire(player)) return;
        int inst = Spire.floorAt(pos.getX(), pos.getZ());
        Floors.Floor f = Floors.get(inst);
        if (f == null || f.answer() == null) return;
        SpirePlayer sp = Spire.data(player);
        // Solved state is keyed by Floors.floor(inst), not the raw instance; the same mapping is used
        // in PassageBlock.
        if (sp.hasSolved(Floors.floor(inst))) { msg(player, "spire_core_sky.msg.already", ChatFormatting.GRAY); return; }
        // The first gate that fails (guardian alive, then trial unfinished, then world condition)
        // sends its message and stops.
        if (f.kind() == Floors.Kind.GUARDIAN && Spire.guardianAlive(level, inst)) {
            msg(player, "spire_core_sky.msg.guardian_alive", ChatFormatting.RED); return;
        }
        if (!Spire.trialDone(level, inst)) { msg(player, "spire_core_sky.msg.trial_first", ChatFormatting.RED); return; }
        Floors.Answer a = f.answer();
        if (a.condition() != null && !conditionOk(level, sp, a.condition())) {
            // The message key is built from the condition name, so condition 'rain' gives
            // spire_core_sky.msg.cond.rain.
            msg(player, "spire_core_sky.msg.cond." + a.condition(), ChatFormatting.GOLD); return;
        }

        switch (a.type()) {
            case "signal" -> {
                // The strongest signal from any side must equal the first configured value
                // exactly; on a miss the reading is shown to the player.
                int v = level.getBestNeighborSignal(pos);
                if (v == a.signals().get(0)) done(level, pos, player, f);
                else msg(player, "spire_core_sky.msg.signal", ChatFormatting.RED, v);
            }
            case "signal_seq" -> {
                // Progress is kept only while seqFloor matches this instance, so moving to another
                // floor's altar starts over at step 0.
                int idx = sp.seqFloor == inst ? sp.seqIndex : 0;
                int v = level.getBestNeighborSignal(pos);
                // A wrong level restarts the sequence at step 0 for this floor.
                if (v != a.signals().get(idx)) {
                    sp.seqFloor = inst; sp.seqIndex = 0;
                    msg(player, "spire_core_sky.msg.signal", ChatFormatting.RED, v);
                    return;
                }
                // On a match, stepOk either saves the next index or, at the last step, completes
                // the floor.
                stepOk(level, pos, player, sp, inst, idx, a.stepCount(), f);
            }
            case "pulse" -> {
                ArrayDeque<Long> q = PULSES.get(pos);
                long now = level.getGameTime();
                // Counts rising edges no older than 400 ticks; with now = 1000, a pulse at 600
                // counts and one at 599 does not. At least ten are needed.
                long count = q == null ? 0 : q.stream().filter(t -> now - t <= 400).count();
                if (count >= 10) done(level, pos, player, f);
                else msg(player, "spire_core_sky.msg.pulse", ChatFormatting.RED, count);
            }
            default -> {
                // Signal and pulse answers never reach this point; every remaining answer except
                // 'empty' needs something in hand.
                if (held.isEmpty() && !"empty".equals(a.type())) {
                    msg(player, "spire_core_sky.msg.offer", ChatFormatting.GOLD); return;
                }
                switch (a.type()) {
                    case "empty" -> {
                        if (held.isEmpty()) done(level, pos, player, f);
                        else msg(player, "spire_core_sky.msg.empty_hand", ChatFormatting.GOLD);
                    }
                    case "timed" -> {
                        // Overworld time of day within one 24000-tick day. Below 6000 bread is
                        // wanted, below 12000 a gold ingot, below 13800 glass, and from 13800
                        // nothing is accepted. At 12500 only glass passes.
                        long day = level.getServer().overworld().getDayTime() % 24000;
                        ItemStack want = day < 6000 ? new ItemStack(Items.BREAD)
                                : day < 12000 ? new ItemStack(Items.GOLD_INGOT)
                                : day < 13800 ? new ItemStack(Items.GLASS) : ItemStack.EMPTY;
                        if (!want.isEmpty() && held.is(want.getItem())) {
                            if (!player.getAbilities().instabuild) held.shrink(1);
                            done(level, pos, player, f);
                        } else wrong(level, pos, player, sp, inst, false);
                    }
                    default -> {
                        // séquence d'offrandes ou offrande libre
                        int idx = a.sequence() && sp.seqFloor == inst ? sp.seqIndex : 0;
                        // Clamped to the last step, so an index past the end of the list reuses
                        // the final step.
                        Floors.Step step = a.steps().get(Math.min(idx, a.steps().size() - 1));
                        // A wrong item restarts a sequence but leaves a free offering's state
                        // alone.
                        if (!step.matches(held)) { wrong(level, pos, player, sp, inst, a.sequence()); return; }
                        if (!player.getAbilities().instabuild) held.shrink(step.count());
                        level.sendParticles(ParticleTypes.WAX_ON, pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, 20, 0.3, 0.2, 0.3, 0.05);
                        if (a.sequence()) stepOk(level, pos, player, sp, inst, idx, a.stepCount(), f);
                        else done(level, pos, player, f);
                    }
                }
            }
        }
    }

    /**
     * Advances a correct sequence step. With stepCount 3, idx 0 saves seqIndex 1, shows 1/3 and
     * chimes at pitch 0.8. idx 1 saves 2 at pitch 0.92. idx 2 clears progress and calls done.
     */
    private static void stepOk(ServerLevel level, BlockPos pos, ServerPlayer player, SpirePlayer sp,
                               int inst, int idx, int stepCount, Floors.Floor f) {
        if (idx + 1 < stepCount) {
            sp.seqFloor = inst; sp.seqIndex = idx + 1;
            msg(player, "spire_core_sky.msg.step", ChatFormatting.YELLOW, idx + 1, stepCount);
            level.playSound(null, pos, SoundEvents.NOTE_BLOCK_CHIME.value(), SoundSource.BLOCKS, 1f, 0.8f + idx * 0.12f);
        } else {
            sp.seqFloor = 0; sp.seqIndex = 0;
            done(level, pos, player, f);
        }
    }

    /**
     * Rejects an offering with a message and a low bell; when reset is true, the player's sequence
     * on this floor goes back to step 0.
     */
    private static void wrong(ServerLevel level, BlockPos pos, ServerPlayer player, SpirePlayer sp, int inst, boolean reset) {
        if (reset) { sp.seqFloor = inst; sp.seqIndex = 0; }
        msg(player, "spire_core_sky.msg.wrong", ChatFormatting.RED);
        level.playSound(null, pos, SoundEvents.BELL_RESONATE, SoundSource.BLOCKS, 0.6f, 0.5f);
    }

    /** Réussite : étage résolu, OU apparition du gardien. */
    private static void done(ServerLevel level, BlockPos pos, ServerPlayer player, Floors.Floor f) {
        level.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, 30, 0.4, 0.4, 0.4, 0.05);
        if (f.kind() == Floors.Kind.GUARDIAN) {
            msg(player, "spire_core_sky.msg.guardian", ChatFormatting.GOLD);
            Spire.spawnGuardian(level, Spire.floorAt(pos.getX(), pos.getZ()));
        } else {
            Spire.solve(player, Spire.floorAt(pos.getX(), pos.getZ()));
        }
    }

    /**
     * Tests conditions against the overworld. Night is day time 13000 to 23000 inclusive, and
     * full_moon also needs moon phase 0. dusk is 12000 to 13800, height250 reads the player's
     * reachedHigh flag, and any other name passes.
     */
    private static boolean conditionOk(ServerLevel level, SpirePlayer sp, String cond) {
        ServerLevel ow = level.getServer().overworld();
        long day = ow.getDayTime() % 24000;
        boolean night = day >= 13000 && day <= 23000;
        return switch (cond) {
            case "full_moon" -> night && ow.getMoonPhase() == 0;
            case "rain" -> ow.isRaining();
            case "thunder" -> ow.isThundering();
            case "dusk" -> day >= 12000 && day <= 13800;
            case "height250" -> sp.reachedHigh;
            default -> true;
        };
    }
}
