/*
 * Runs the server-side rules of the spire's trial floors: input handlers such as pushCrate,
 * turnClock, chime and checkLamps react to console clicks, while tick drives the per-tick checks
 * and animations. Each floor's puzzle is an int array from SpireWorld whose first element selects
 * the puzzle kind, and several handlers rewrite that array in place and then call setDirty so the
 * change is saved. Every solve goes through success, which records the floor in trialSolved; the
 * handlers and tick helpers read that set to stop working on the floor. Short-lived state such as
 * slides, chime progress, timers, fallen tiles and bridge jobs lives in static collections. reset
 * clears all of them, and forget clears part of them for one floor.
 */
package fr.jalrinor.spiresky.trial;

import fr.jalrinor.spiresky.Spire;
import fr.jalrinor.spiresky.SpireCore;
import fr.jalrinor.spiresky.block.LampPuzzleBlock;
import fr.jalrinor.spiresky.data.Floors;
import fr.jalrinor.spiresky.data.SpireWorld;
import fr.jalrinor.spiresky.tower.CreateBlocks;
import fr.jalrinor.spiresky.tower.FloorBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CopperBulbBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Server-side logic of the spire trials. Solved state and puzzle data live in
 * {@link SpireWorld}; transient tick state (slides, chimes, timers) is kept here.
 */
public final class Trials {

    /**
     * Only static members; the class is never instantiated.
     */
    private Trials() {}

    /**
     * One id is used both to add and to remove the jump modifier, so noJump and clearNoJump always
     * find the same modifier on the attribute.
     */
    private static final ResourceLocation NO_JUMP = SpireCore.id("drill_field");

    // ---- shared ----

    private static int[] puzzle(ServerLevel spire, int floor) {
        // Returns null when the floor has no puzzle record. The array is the saved one, so a
        // caller that writes into it must also call setDirty for the change to persist.
        return SpireWorld.get(spire.getServer()).puzzles.get(floor);
    }

    /** Solved trials disable their consoles. */
    public static boolean locked(ServerLevel spire, BlockPos console) {
        // The floor is worked out from the console's x and z only, so any block on a solved floor
        // counts as locked.
        return SpireWorld.get(spire.getServer()).trialSolved.contains(Spire.floorAt(console.getX(), console.getZ()));
    }

    /**
     * Shared reward for every trial: fx is where the sounds and particles are centred.
     */
    private static void success(ServerLevel spire, int floor, BlockPos fx) {
        SpireWorld data = SpireWorld.get(spire.getServer());
        // Set.add returns false when the floor is already solved, so repeated calls from tick
        // loops or handlers produce the effects and the save only once.
        if (!data.trialSolved.add(floor)) return;
        // Marks the saved data as changed so the new solved floor is written to disk.
        data.setDirty();
        spire.playSound(null, fx, SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 1.4f, 1.2f);
        spire.playSound(null, fx, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.8f, 0.8f);
        spire.sendParticles(ParticleTypes.WAX_ON, fx.getX() + 0.5, fx.getY() + 1, fx.getZ() + 0.5, 40, 1.5, 1.0, 1.5, 0.1);
    }

    /**
     * Passing true shows the translated text above the hotbar, not in chat; args fill the
     * placeholders of the translation key.
     */
    private static void msg(ServerPlayer p, String key, ChatFormatting c, Object... args) {
        p.displayClientMessage(Component.translatable(key, args).withStyle(c), true);
    }

    // ---- crate puzzle (animated slide) ----

    private record Slide(ServerLevel level, int floor, BlockPos[] crate, Direction dir,
                         int[] data, int[] clock) {
    }

    /**
     * Active crate slides for all floors. pushCrate allows at most one entry per floor, and
     * tickSlides removes each entry once its crate stops.
     */
    private static final List<Slide> SLIDES = new ArrayList<>();

    /**
     * Scans the puz[3] by puz[3] square at y 65 whose corner is (puz[1], puz[2]), x-major. It
     * returns the first crate found, or null when no crate is on the board.
     */
    private static BlockPos findCrate(ServerLevel spire, int[] puz) {
        for (int i = 0; i < puz[3]; i++)
            for (int j = 0; j < puz[3]; j++) {
                BlockPos p = new BlockPos(puz[1] + i, 65, puz[2] + j);
                if (spire.getBlockState(p).is(SpireCore.CRATE.get())) return p;
            }
        return null;
    }

    /**
     * Half-open bounds: with puz[1] = 10 and puz[3] = 5, x 10 to 14 is on the board and x 15 is
     * not. Only x and z are checked.
     */
    private static boolean onBoard(int[] puz, BlockPos p) {
        return p.getX() >= puz[1] && p.getX() < puz[1] + puz[3]
                && p.getZ() >= puz[2] && p.getZ() < puz[2] + puz[3];
    }

    /** The console pushes the crate; it slides until it stops. */
    public static void pushCrate(ServerLevel spire, ServerPlayer p, BlockPos console, Direction dir) {
        // The floor comes from the console position, so a console belongs to the crate board of
        // the floor it stands on.
        int floor = Spire.floorAt(console.getX(), console.getZ());
        int[] puz = puzzle(spire, floor);
        // Type 1 is shared with the piston puzzle, so the length check of at least eight ints is
        // what picks out a crate record. Solved floors ignore the console.
        if (puz == null || puz[0] != 1 || puz.length < 8 || locked(spire, console)) return;
        // A second push while the crate is still moving is dropped, not queued.
        for (Slide s : SLIDES) if (s.floor == floor) return; // already sliding
        BlockPos crate = findCrate(spire, puz);
        // A crate that cannot be found is put back at its start instead of being pushed.
        if (crate == null) { resetCrate(spire, p, console); return; }
        spire.playSound(null, console, SoundEvents.PISTON_EXTEND, SoundSource.BLOCKS, 1.0f, 0.9f);
        spire.sendParticles(ParticleTypes.CLOUD, console.getX() + 0.5 + dir.getStepX() * 0.7,
                console.getY() + 0.5, console.getZ() + 0.5 + dir.getStepZ() * 0.7, 6, 0.1, 0.1, 0.1, 0.02);
        // The crate position and tick counter sit in arrays because record fields cannot be
        // reassigned; tickSlides writes the new position into crate[0].
        SLIDES.add(new Slide(spire, floor, new BlockPos[]{crate}, dir, puz, new int[]{0, 0}));
    }

    /** Put the crate back at its start. */
    public static void resetCrate(ServerLevel spire, ServerPlayer p, BlockPos console) {
        // Same guards as pushCrate, so only an unsolved crate board can be reset.
        int floor = Spire.floorAt(console.getX(), console.getZ());
        int[] puz = puzzle(spire, floor);
        if (puz == null || puz[0] != 1 || puz.length < 8 || locked(spire, console)) return;
        // A running slide is dropped first, otherwise it would keep moving the crate that is about
        // to be replaced.
        SLIDES.removeIf(s -> s.floor == floor);
        BlockPos crate = findCrate(spire, puz);
        // Any crate left on the board is removed before a new one is placed at (puz[4], puz[5]),
        // so only one crate exists after the reset.
        if (crate != null) spire.setBlock(crate, Blocks.AIR.defaultBlockState(), 3);
        spire.setBlock(new BlockPos(puz[4], 65, puz[5]), SpireCore.CRATE.get().defaultBlockState(), 3);
        spire.playSound(null, console, SoundEvents.PISTON_CONTRACT, SoundSource.BLOCKS, 1.0f, 0.6f);
        msg(p, "spire_core_sky.msg.crate_reset", ChatFormatting.GRAY);
    }

    /**
     * Runs on every server tick for all floors, whether or not anyone is present, and moves each
     * crate one block per step until something stops it.
     */
    private static void tickSlides() {
        Iterator<Slide> it = SLIDES.iterator();
        while (it.hasNext()) {
            Slide s = it.next();
            // clock[0] counts ticks, and the crate moves only when the count is a multiple of
            // three. Counts of 1 and 2 are skipped and 3 moves, so the crate travels one block
            // every third tick.
            if (++s.clock()[0] % 3 != 0) continue;
            BlockPos cur = s.crate()[0];
            BlockPos next = cur.relative(s.dir());
            ServerLevel spire = s.level();
            // A step is blocked by the board edge, by any non-air block, or by a player whose box
            // overlaps the next cell. A player can therefore stop the crate mid-slide.
            boolean blocked = !onBoard(s.data(), next)
                    || !spire.getBlockState(next).isAir()
                    || !spire.getEntitiesOfClass(ServerPlayer.class,
                    new AABB(next)).isEmpty();
            if (blocked) {
                spire.playSound(null, cur, SoundEvents.PISTON_CONTRACT, SoundSource.BLOCKS, 0.8f, 1.1f);
                // The board is solved only when the crate comes to rest exactly on (data[6],
                // data[7]). Sliding over that cell without stopping does not count.
                if (cur.getX() == s.data()[6] && cur.getZ() == s.data()[7]) {
                    success(spire, s.floor(), cur);
                    for (ServerPlayer pl : spire.players()) {
                        if (FloorBuilder.inRoom(s.floor(), pl.getX(), pl.getY(), pl.getZ()))
                            msg(pl, "spire_core_sky.msg.crate_ok", ChatFormatting.GOLD);
                    }
                }
                // The slide ends at the first block whether or not the target was reached, so each
                // push moves the crate in a straight line once.
                it.remove();
                continue;
            }
            // Clearing the old cell before placing the new one keeps exactly one crate on the
            // board.
            spire.setBlock(cur, Blocks.AIR.defaultBlockState(), 3);
            spire.setBlock(next, SpireCore.CRATE.get().defaultBlockState(), 3);
            spire.playSound(null, next, SoundEvents.WOOD_STEP, SoundSource.BLOCKS, 0.8f, 0.6f);
            spire.sendParticles(ParticleTypes.POOF, cur.getX() + 0.5, cur.getY() + 0.1, cur.getZ() + 0.5, 3, 0.3, 0.0, 0.3, 0.01);
            // Writes the new position back through the array so the next step starts from it.
            s.crate()[0] = next;
        }
    }

    // ---- piston puzzle (levers → redstone → pistons) ----

    private static void tickPistons(ServerLevel spire, Set<Integer> occupied) {
        // Checks each occupied floor's lever, redstone and piston rows every tick and keeps the
        // redstone row in step with the levers.
        SpireWorld data = SpireWorld.get(spire.getServer());
        for (int floor : occupied) {
            int[] puz = data.puzzles.get(floor);
            // The crate puzzle is type 1 too; its record has at least eight ints, a piston one five.
            if (puz == null || puz[0] != 1 || puz.length != 5 || data.trialSolved.contains(floor)) continue;
            // Column i sits at x = puz[1] + 2i. On z = puz[2] + 3 are the levers, on z = puz[2] +
            // 1 the redstone slot, and on z = puz[2] the piston.
            int n = puz[3], posY = 65;
            // rung i is powered when lever i differs from lever i-1
            boolean prev = false, match = true;
            // The power rule works as an XOR chain. With levers on, on, off the wanted power is
            // on, off, on, because lever 0 is compared with an implicit off.
            for (int i = 0; i < n; i++) {
                int x = puz[1] + i * 2;
                BlockState lever = spire.getBlockState(new BlockPos(x, posY, puz[2] + 3));
                // Any block that is not a lever, such as a broken or missing one, counts as off.
                boolean on = lever.getBlock() instanceof LeverBlock && lever.getValue(LeverBlock.POWERED);
                boolean want = on ^ prev;
                prev = on;
                // a redstone block next to the piston powers it
                BlockPos power = new BlockPos(x, posY, puz[2] + 1);
                boolean has = spire.getBlockState(power).is(Blocks.REDSTONE_BLOCK);
                // The slot is rewritten only when it disagrees with the wanted state, so an
                // unchanged row places no blocks.
                if (want != has)
                    spire.setBlock(power, want ? Blocks.REDSTONE_BLOCK.defaultBlockState()
                            : Blocks.CHISELED_DEEPSLATE.defaultBlockState(), 3);
                // The piston is read before the new redstone has had time to extend or retract it,
                // so a change made now is seen as a match on a later tick.
                BlockState piston = spire.getBlockState(new BlockPos(x, posY, puz[2]));
                boolean ext = piston.hasProperty(PistonBaseBlock.EXTENDED)
                        && piston.getValue(PistonBaseBlock.EXTENDED);
                // Bit i of puz[4] is the wanted state of piston i. For example, puz[4] = 5 (binary
                // 101) wants pistons 0 and 2 extended and piston 1 retracted.
                if (ext != (((puz[4] >> i) & 1) == 1)) match = false;
            }
            if (match) {
                // The effects appear at the last column's piston. After this the floor is in
                // trialSolved and is skipped on later ticks.
                success(spire, floor, new BlockPos(puz[1] + n - 1, posY, puz[2]));
                for (ServerPlayer pl : spire.players())
                    if (FloorBuilder.inRoom(floor, pl.getX(), pl.getY(), pl.getZ()))
                        msg(pl, "spire_core_sky.msg.pistons_ok", ChatFormatting.GOLD);
            }
        }
    }

    // ---- clock puzzle (turn the hands to the target time) ----

    /**
     * A clock console was turned. On a platform floor this shifts the platforms;
     * on a clock floor it moves the hour or minute hand and checks the target time.
     * Solved floors ignore input.
     */
    public static void turnClock(ServerLevel spire, ServerPlayer p, BlockPos pos, boolean minute, int dir) {
        // The floor comes from the console's x and z, so both the clock puzzle and the platform
        // puzzle are looked up from the same console kind.
        int floor = Spire.floorAt(pos.getX(), pos.getZ());
        SpireWorld data = SpireWorld.get(spire.getServer());
        int[] puz = data.puzzles.get(floor);
        // the platform puzzle shares this console
        if (puz != null && puz[0] == 8 && !data.trialSolved.contains(floor)) {
            // The platform puzzle (type 8) takes the turn, with dir as the step, and the minute
            // flag is ignored.
            shiftPlatforms(spire, p, pos, floor, puz, dir);
            return;
        }
        // Type 7 records hold the hand state in puz[4] (hour) and puz[5] (minute), and the target
        // in puz[6] and puz[7].
        if (puz == null || puz[0] != 7 || data.trialSolved.contains(floor)) return;
        // The old hands must be erased before the values change, because drawHands is given the
        // hour and minute it should clear.
        FloorBuilder.drawHands(spire, puz[1], puz[2], puz[3], puz[4], puz[5], false); // erase old
        // The minute moves in steps of five and wraps: 55 plus one step gives 0, and 0 minus one
        // step gives 55. The hour does not carry. The hour line maps 1 to 12 through 0 to 11 and
        // back: 12 plus 1 gives floorMod(12, 12) + 1 = 1, and 1 minus 1 gives floorMod(-1, 12) + 1
        // = 12.
        if (minute) puz[5] = Math.floorMod(puz[5] + 5 * dir, 60);
        else puz[4] = Math.floorMod(puz[4] - 1 + dir, 12) + 1;
        FloorBuilder.drawHands(spire, puz[1], puz[2], puz[3], puz[4], puz[5], true);
        // The hand values were written into the saved array, so they survive a restart.
        data.setDirty();
        // higher pitch for the minute hand
        spire.playSound(null, pos, SoundEvents.NOTE_BLOCK_HAT.value(), SoundSource.BLOCKS,
                1.0f, minute ? 1.6f : 1.0f);
        // The minute is padded to two digits, so 3:05 shows as 3 and "05".
        msg(p, "spire_core_sky.msg.clock_time", ChatFormatting.YELLOW, puz[4], String.format("%02d", puz[5]));
        // Checked after every turn; both hands must match the target at the same time.
        if (puz[4] == puz[6] && puz[5] == puz[7]) {
            success(spire, floor, new BlockPos(puz[1], 65, puz[2]));
            spire.playSound(null, pos, SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 2.0f, 0.8f);
            for (ServerPlayer pl : spire.players())
                if (Spire.floorAt(pl.getX(), pl.getZ()) == floor)
                    msg(pl, "spire_core_sky.msg.clock_ok", ChatFormatting.GOLD);
        }
    }

    /** Shift the clicked console's platform and the next ones, then check that all sit at height 3. */
    private static void shiftPlatforms(ServerLevel spire, ServerPlayer p, BlockPos pos, int floor, int[] puz, int dir) {
        // puz[3] holds the column count, puz[4] how many columns to the right also move, and puz[5
        // + j] the slot of column j.
        SpireWorld data = SpireWorld.get(spire.getServer());
        int n = puz[3];
        int col = -1;
        // Matches the clicked console to a column by x alone. If two columns had the same console
        // x, the later one would win.
        for (int k = 0; k < n; k++)
            if (puz[1] + FloorBuilder.consoleX(n, k) == pos.getX()) col = k;
        // A console that lines up with no column does nothing.
        if (col < 0) return;
        // erase the shifting run, bump each column, redraw all
        for (int j = col; j <= Math.min(n - 1, col + puz[4]); j++) {
            // The run is the clicked column plus up to puz[4] more, clipped at the last column.
            // With n = 5 and puz[4] = 1, column 1 moves columns 1 and 2, and column 4 moves only
            // itself. Each is erased before its slot changes, because drawPlatform draws from the
            // slot stored in puz.
            FloorBuilder.drawPlatform(spire, puz, j, false);
            // Slots wrap modulo PSLOTS in both directions, so turning the other way from slot 0
            // gives PSLOTS - 1.
            puz[5 + j] = Math.floorMod(puz[5 + j] + dir, FloorBuilder.PSLOTS);
        }
        // Every column is redrawn, not only the shifted ones.
        for (int j = 0; j < n; j++) FloorBuilder.drawPlatform(spire, puz, j, true);
        data.setDirty();
        // pitch rises along the row
        spire.playSound(null, pos, SoundEvents.PISTON_EXTEND, SoundSource.BLOCKS, 0.8f, 1.2f + 0.1f * col);
        // Solved only when every column's slot equals PGOAL.
        boolean ok = true;
        for (int j = 0; j < n; j++) if (puz[5 + j] != FloorBuilder.PGOAL) ok = false;
        if (ok) {
            success(spire, floor, pos);
            for (ServerPlayer pl : spire.players())
                if (Spire.floorAt(pl.getX(), pl.getZ()) == floor)
                    msg(pl, "spire_core_sky.msg.platforms_ok", ChatFormatting.GOLD);
        } else {
            // Counts the columns already at the goal for the progress message.
            int good = 0;
            for (int j = 0; j < n; j++) if (puz[5 + j] == FloorBuilder.PGOAL) good++;
            msg(p, "spire_core_sky.msg.platforms_count", ChatFormatting.YELLOW, good, n);
        }
    }

    // ---- lever rush: pull them all before time runs out ----

    private static final Map<Integer, Long> LEVER_END = new HashMap<>();

    /**
     * Type 4 floors keep a triple (x, y, z) per lever starting at puz[5]; puz[3] is the lever
     * count and puz[4] the time limit in seconds. The timer end for each floor lives in LEVER_END,
     * keyed by floor.
     */
    private static void tickLevers(ServerLevel spire, Set<Integer> occupied) {
        SpireWorld data = SpireWorld.get(spire.getServer());
        long now = spire.getGameTime();
        for (int floor : occupied) {
            int[] puz = data.puzzles.get(floor);
            if (puz == null || puz[0] != 4 || data.trialSolved.contains(floor)) continue;
            int n = puz[3], on = 0;
            for (int i = 0; i < n; i++) {
                // Lever i sits at puz[5 + 3i], puz[6 + 3i], puz[7 + 3i].
                BlockState s = spire.getBlockState(new BlockPos(puz[5 + i * 3], puz[6 + i * 3], puz[7 + i * 3]));
                if (s.getBlock() instanceof LeverBlock && s.getValue(LeverBlock.POWERED)) on++;
            }
            Long end = LEVER_END.get(floor);
            // The n > 0 test stops an empty record from counting as solved.
            if (on >= n && n > 0) {
                LEVER_END.remove(floor);
                success(spire, floor, new BlockPos(puz[5], puz[6], puz[7]));
                for (ServerPlayer pl : spire.players())
                    if (FloorBuilder.inRoom(floor, pl.getX(), pl.getY(), pl.getZ()))
                        msg(pl, "spire_core_sky.msg.levers_ok", ChatFormatting.GOLD);
                continue;
            }
            // The first pulled lever starts the countdown. For example, puz[4] = 30 gives an end
            // 600 ticks later. Later pulls do not restart it, and it keeps running even if every
            // lever is turned off again.
            if (on > 0 && end == null) {
                end = now + puz[4] * 20L;
                LEVER_END.put(floor, end);
            }
            // No lever has been pulled yet, so there is nothing to count down.
            if (end == null) continue;
            // The timer is only checked while the floor is occupied. If everyone leaves and comes
            // back after the end, left is already negative and the reset below runs at once.
            long left = end - now;
            // Shows the status every 10 ticks. The colour turns red under 100 ticks (5 s), and the
            // seconds shown are clamped at 0.
            if (now % 10 == 0)
                for (ServerPlayer pl : spire.players())
                    if (FloorBuilder.inRoom(floor, pl.getX(), pl.getY(), pl.getZ()))
                        msg(pl, "spire_core_sky.msg.levers_time",
                                left < 100 ? ChatFormatting.RED : ChatFormatting.YELLOW,
                                on, n, Math.max(0, left / 20));
            // Ticks once per whole second during the last five: left is 100, 80, 60, 40 and 20.
            if (left % 20 == 0 && left > 0 && left <= 100)
                spire.playSound(null, new BlockPos(puz[5], puz[6], puz[7]),
                        SoundEvents.NOTE_BLOCK_HAT.value(), SoundSource.BLOCKS, 1, 1.5f);
            // On time-out the timer is cleared and every pulled lever is switched off. The next
            // pull then starts a fresh countdown.
            if (left <= 0) {
                LEVER_END.remove(floor);
                for (int i = 0; i < n; i++) {
                    BlockPos p = new BlockPos(puz[5 + i * 3], puz[6 + i * 3], puz[7 + i * 3]);
                    BlockState s = spire.getBlockState(p);
                    if (s.getBlock() instanceof LeverBlock && s.getValue(LeverBlock.POWERED))
                        spire.setBlock(p, s.setValue(LeverBlock.POWERED, false), 3);
                }
                spire.playSound(null, new BlockPos(puz[5], puz[6], puz[7]),
                        SoundEvents.BELL_RESONATE, SoundSource.BLOCKS, 1.4f, 0.5f);
                for (ServerPlayer pl : spire.players())
                    if (FloorBuilder.inRoom(floor, pl.getX(), pl.getY(), pl.getZ()))
                        msg(pl, "spire_core_sky.msg.levers_fail", ChatFormatting.RED);
            }
        }
    }

    // ---- calibrate the machine: set each motor's direction ----

    /** Absolute kinetic speed of the block entity at pos, read by reflection (0 if not kinetic). */
    public static float speed(ServerLevel level, BlockPos pos) {
        // Any block entity with a public, no-argument getSpeed that returns a Number works.
        // Anything else, including a missing method or a failed cast, lands in the catch and
        // counts as 0.
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) return 0f;
        try {
            return Math.abs(((Number) be.getClass().getMethod("getSpeed").invoke(be)).floatValue());
        } catch (Throwable t) {
            return 0f;
        }
    }

    /** Signed kinetic speed: positive and negative encode rotation direction. */
    public static float signedSpeed(ServerLevel level, BlockPos pos) {
        // Same lookup as speed but keeps the sign. tickMachine uses the sign as the rotation
        // direction, and 0 means not turning.
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) return 0f;
        try {
            return ((Number) be.getClass().getMethod("getSpeed").invoke(be)).floatValue();
        } catch (Throwable t) {
            return 0f;
        }
    }

    /**
     * Called every tenth server tick. A type 6 record has puz[1] motors, a start flag in puz[2],
     * and eight ints per motor from index 3: position at 3 to 5, bulb y at 6, reverse flag at 7,
     * and saved baseline sign at 8.
     */
    private static void tickMachine(ServerLevel spire, Set<Integer> occupied) {
        SpireWorld data = SpireWorld.get(spire.getServer());
        for (int floor : occupied) {
            int[] puz = data.puzzles.get(floor);
            if (puz == null || puz[0] != 6 || data.trialSolved.contains(floor)) continue;
            // puz[2] stays 0 until the baseline is taken; once set to 1 it is saved, so the
            // baseline does not change again.
            int n = puz[1];
            // Start gate: wait until every motor is running, then capture each
            // direction as the baseline.
            if (puz[2] == 0) {
                // Any stopped motor delays the start, so a machine with a motor that never runs
                // never gets a baseline.
                boolean ready = true;
                for (int i = 0; i < n; i++)
                    if (signedSpeed(spire, new BlockPos(puz[3 + i * 8], puz[4 + i * 8], puz[5 + i * 8])) == 0f)
                        ready = false;
                if (!ready) continue;
                // Stores +1 or -1 per motor from the direction it first ran in.
                for (int i = 0; i < n; i++)
                    puz[8 + i * 8] = signedSpeed(spire, new BlockPos(puz[3 + i * 8], puz[4 + i * 8], puz[5 + i * 8])) > 0 ? 1 : -1;
                puz[2] = 1;
                data.setDirty();
            }
            // A motor counts as right when it turns and its direction equals the wanted one. The
            // wanted direction is the baseline, or its opposite when the reverse flag is 1. For
            // example, baseline +1 with flag 1 wants -1, so that motor must be reversed.
            int good = 0;
            for (int i = 0; i < n; i++) {
                BlockPos spot = new BlockPos(puz[3 + i * 8], puz[4 + i * 8], puz[5 + i * 8]);
                float sp = signedSpeed(spire, spot);
                int want = puz[7 + i * 8] == 1 ? -puz[8 + i * 8] : puz[8 + i * 8];
                // Math.signum gives -1.0 or 1.0 for a nonzero float, which compares equal to the
                // int want.
                boolean ok = sp != 0 && Math.signum(sp) == want;
                if (ok) good++;
                // The bulb shares the motor's x and z and sits at y puz[6 + 8i].
                BlockPos bulb = new BlockPos(spot.getX(), puz[6 + i * 8], spot.getZ());
                BlockState bulbState = spire.getBlockState(bulb);
                // Only blocks with a LIT property are touched, and only when they differ, so each
                // bulb shows whether its motor is right. Flag 2 sends the change to clients
                // without the neighbour updates that flag 3 adds.
                if (bulbState.hasProperty(CopperBulbBlock.LIT)
                        && bulbState.getValue(CopperBulbBlock.LIT) != ok)
                    spire.setBlock(bulb, bulbState.setValue(CopperBulbBlock.LIT, ok), 2);
            }
            // All motors right at once solves the floor. Otherwise the count is shown, but only on
            // calls where the level's game time is a multiple of 40.
            if (good == n) {
                success(spire, floor, new BlockPos(puz[3], puz[4], puz[5]));
                for (ServerPlayer pl : spire.players())
                    if (FloorBuilder.inRoom(floor, pl.getX(), pl.getY(), pl.getZ()))
                        msg(pl, "spire_core_sky.msg.machine_ok", ChatFormatting.GOLD);
            } else if (spire.getGameTime() % 40 == 0) {
                for (ServerPlayer pl : spire.players())
                    if (FloorBuilder.inRoom(floor, pl.getX(), pl.getY(), pl.getZ()))
                        msg(pl, "spire_core_sky.msg.machine_rpm", ChatFormatting.YELLOW, good, n);
            }
        }
    }

    // ---- the echo: tiles off the path fall away ----

    private static final Map<Long, Long> FALLEN = new HashMap<>(); // pos-long → restore gameTime

    /** Moving blocks and traps of every built, occupied floor. */
    private static void tickMovers(ServerLevel spire, Set<Integer> occupied) {
        // Each record in data.movers holds eight ints; spec[off] is the kind and the next seven
        // are that kind's parameters.
        SpireWorld data = SpireWorld.get(spire.getServer());
        // Every position below is computed from game time, so all movers on a floor stay in step
        // and can be rebuilt from the tick alone.
        long tick = spire.getGameTime();
        for (int floor : occupied) {
            int[] spec = data.movers.get(floor);
            // Only floors already built are animated.
            if (spec == null || !data.built.contains(floor)) continue;
            // a solved parkour floor stops its movers
            Floors.Floor mdef = Floors.get(floor);
            // When a parkour floor is solved its movers freeze wherever they are.
            if (mdef != null && "parkour".equals(mdef.trial()) && data.trialSolved.contains(floor)) continue;
            // SYNCED.add is true only on the first pass for a floor since reset or forget. That
            // first pass clears and places each mover's whole run, and later passes only touch
            // cells that changed.
            boolean first = SYNCED.add(floor);
            // off + 7 < length skips a partial record at the end.
            for (int off = 0; off + 7 < spec.length; off += 8) {
                int type = spec[off];
                if (type == 7) { // beam: a two-block segment walks the row and wraps
                    // Kind 7 holds start at +1 to +3, step at +4 and +5, length at +6, and period
                    // at +7 (at least 2).
                    int len = spec[off + 6], period = Math.max(2, spec[off + 7]);
                    // Two extra phases let the pair enter and leave. With len = 4, idx 0 to 5
                    // gives solid cells {0}, {0,1}, {1,2}, {2,3}, {3} and none, then it wraps.
                    int cycle = len + 2;
                    int idx = (int) ((tick / period) % cycle);
                    int was = (int) (((tick - 1) / period) % cycle);
                    // The beam is only rewritten when its phase changes or on the first pass.
                    if (!first && idx == was) continue;
                    for (int k = 0; k < len; k++) {
                        BlockPos at = new BlockPos(spec[off + 1] + spec[off + 4] * k, spec[off + 2],
                                spec[off + 3] + spec[off + 5] * k);
                        boolean solid = (k == idx || k == idx - 1);
                        // Only cells whose current state disagrees are written, which also puts
                        // back cells that were broken or filled in.
                        if (solid != !spire.getBlockState(at).isAir())
                            spire.setBlock(at, solid ? moverBlock(0) : Blocks.AIR.defaultBlockState(), 2);
                    }
                    // idx is clamped so the sound has a position even on the two phases past the
                    // end. The sound only plays while idx < len, lower on the first cell.
                    BlockPos head = new BlockPos(spec[off + 1] + spec[off + 4] * Math.min(idx, len - 1),
                            spec[off + 2], spec[off + 3] + spec[off + 5] * Math.min(idx, len - 1));
                    if (idx < len)
                        spire.playSound(null, head, SoundEvents.NOTE_BLOCK_HAT.value(),
                                SoundSource.BLOCKS, 0.5f, idx == 0 ? 0.8f : 1.4f);
                    continue;
                }
                if (type == 6) { // sweep hand rotating around a pole
                    // Kind 6 holds the pole at +1 to +3, hand length at +4, number of angle steps
                    // at +5, and period at +6.
                    int len = spec[off + 4], steps = spec[off + 5];
                    int period = Math.max(1, spec[off + 6]);
                    // The low bit of +7 sets the turning direction and the remaining bits the
                    // starting step. For example, 5 turns forward from step 2, and 4 turns
                    // backward from step 2.
                    int dir = (spec[off + 7] & 1) == 1 ? 1 : -1;
                    int phase = spec[off + 7] >> 1;
                    // floorMod keeps the step in 0 to steps - 1 even when dir is negative.
                    int iNow = Math.floorMod(dir * (tick / period) + phase, steps);
                    int iBefore = Math.floorMod(dir * ((tick - 1) / period) + phase, steps);
                    if (!first && iNow == iBefore) continue;
                    // Both the old and new hand cells are computed so only the difference is
                    // changed.
                    List<BlockPos> old = hand(spec, off, iBefore);
                    List<BlockPos> neu = hand(spec, off, iNow);
                    // Cells the new hand also covers stay put, and only cells that hold the mover
                    // block are cleared, so other blocks in the sweep are never removed.
                    if (!first)
                        for (BlockPos o : old) if (!neu.contains(o) && spire.getBlockState(o).is(moverBlock(0).getBlock()))
                            spire.setBlock(o, Blocks.AIR.defaultBlockState(), 2);
                    // On the first pass the stored old step is unreliable, so every possible hand
                    // position is cleared.
                    if (first) // clear every other hand position
                        for (int k = 0; k < steps; k++)
                            for (BlockPos o : hand(spec, off, k))
                                if (!neu.contains(o) && spire.getBlockState(o).is(moverBlock(0).getBlock()))
                                    spire.setBlock(o, Blocks.AIR.defaultBlockState(), 2);
                    // New cells are only filled where there is air.
                    for (BlockPos h : neu)
                        if (spire.getBlockState(h).isAir()) spire.setBlock(h, moverBlock(0), 2);
                    double angle = 2 * Math.PI * iNow / steps;
                    // (tx, tz) is at right angles to the hand's direction (cos, sin), pointing the
                    // way the hand turns, so players are swept sideways.
                    double tx = -Math.sin(angle) * dir, tz = Math.cos(angle) * dir;
                    // The box is inflated by 0.1 so a player pressed against a cell is also hit.
                    // Every hand cell is checked, so one player can be pushed more than once in a
                    // tick.
                    for (BlockPos h : neu)
                        for (ServerPlayer pl : spire.getEntitiesOfClass(ServerPlayer.class,
                                new AABB(h).inflate(0.1))) {
                            if (pl.isCreative() || pl.isSpectator()) continue;
                            pl.setDeltaMovement(tx * 1.2, 0.5, tz * 1.2);
                            // hurtMarked makes the server send the new velocity to the client;
                            // without it the push would not show on the player's side.
                            pl.hurtMarked = true;
                            spire.playSound(null, h, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.4f, 1.6f);
                        }
                    if (!first)
                        spire.playSound(null, new BlockPos(spec[off + 1], spec[off + 2], spec[off + 3]),
                                SoundEvents.NOTE_BLOCK_HAT.value(), SoundSource.BLOCKS, 0.5f, 0.6f);
                    continue;
                }
                if (type == 5) { // pusher sliding along x and back, knocking players aside
                    // Kind 5 holds the start at +1 to +3, x step at +4, phase in periods at +5,
                    // length at +6, and period at +7. The phase shifts time by whole periods:
                    // phase 3 with period 4 starts 12 ticks ahead.
                    long t = tick + spec[off + 5] * (long) spec[off + 7];
                    // Repacks the record as a kind 0 mover that moves along x only (z step 0), so
                    // moverPos gives the back-and-forth position.
                    int[] fake = {0, spec[off + 1], spec[off + 2], spec[off + 3], spec[off + 4], 0, spec[off + 6], spec[off + 7]};
                    BlockPos now = moverPos(fake, 0, t), before = moverPos(fake, 0, t - 1);
                    if (first) {
                        // The first pass clears x to x + length - 1 on the row, except the current
                        // cell.
                        for (int k = 0; k < spec[off + 6]; k++)
                            if (!new BlockPos(spec[off + 1] + k, spec[off + 2], spec[off + 3]).equals(now))
                                spire.setBlock(new BlockPos(spec[off + 1] + k, spec[off + 2], spec[off + 3]), Blocks.AIR.defaultBlockState(), 2);
                        spire.setBlock(now, moverBlock(0), 2);
                    } else if (!now.equals(before)) {
                        spire.setBlock(now, moverBlock(0), 2);
                        spire.setBlock(before, Blocks.AIR.defaultBlockState(), 2);
                        // The sign of the x step is the push direction, so players are thrown the
                        // way the pusher is moving.
                        int dir = now.getX() - before.getX();
                        for (ServerPlayer pl : spire.getEntitiesOfClass(ServerPlayer.class,
                                new AABB(now).inflate(0.15))) {
                            if (pl.isCreative() || pl.isSpectator()) continue;
                            pl.setDeltaMovement(dir * 1.3, 0.45, 0);
                            pl.hurtMarked = true;
                            spire.playSound(null, now, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.5f, 1.4f);
                        }
                    }
                    continue;
                }
                // Kind 0 moves along the step at +4 and +5, while kind 4 moves straight up from
                // the start. Both go back and forth over +6 cells, one step per +7 ticks.
                if (type == 0 || type == 4) { // mover / elevator
                    BlockPos now = moverPos(spec, off, tick);
                    BlockPos before = moverPos(spec, off, tick - 1);
                    if (first) {
                        // clear the whole run, then place the current position
                        for (int k = 0; k < spec[off + 6]; k++) {
                            // The run is the set of cells the mover can occupy, matching what
                            // moverPos returns for each kind.
                            BlockPos run = type == 4
                                    ? new BlockPos(spec[off + 1], spec[off + 2] + k, spec[off + 3])
                                    : new BlockPos(spec[off + 1] + spec[off + 4] * k, spec[off + 2],
                                    spec[off + 3] + spec[off + 5] * k);
                            if (!run.equals(now)) spire.setBlock(run, Blocks.AIR.defaultBlockState(), 2);
                        }
                        spire.setBlock(now, moverBlock(0), 2);
                    } else if (!now.equals(before)) {
                        spire.setBlock(now, moverBlock(0), 2);
                        spire.setBlock(before, Blocks.AIR.defaultBlockState(), 2);
                        // Players on the cell the mover just left are moved by the same step, so
                        // they ride along instead of falling off.
                        carry(spire, before, now.getX() - before.getX(), now.getY() - before.getY(),
                                now.getZ() - before.getZ());
                        // The sound is limited to even game ticks, so movers with a period of 1
                        // play it at most every other tick.
                        if (spire.getGameTime() % 2 == 0)
                            spire.playSound(null, now, SoundEvents.COPPER_BULB_TURN_OFF, SoundSource.BLOCKS, 0.25f, 1.8f);
                    }
                    continue;
                }
                // traps: 1 and 2 = blinking blocks, 3 = gust fan
                int x = spec[off + 1], y = spec[off + 2], z = spec[off + 3];
                // Trap records hold position at +1 to +3, lane direction at +4 and +5, lane length
                // at +6, and period or force at +7.
                int dx = spec[off + 4], dz = spec[off + 5], range = spec[off + 6];
                if (type == 1 || type == 2) { // blink on a timer, types 1 and 2 in opposite phase
                    // The period is at least 4. Type 1 is solid in even half-cycles and type 2 in
                    // odd ones, so paired blocks take turns. For example, period 20 at tick 30 is
                    // an odd half-cycle: type 1 is air, type 2 is solid, and left is 10, so type 2
                    // plays its warning.
                    int period = Math.max(4, spec[off + 7]);
                    boolean solid = ((tick / period) % 2 == 0) == (type == 1);
                    long left = period - (tick % period); // ticks until next flip
                    BlockPos p = new BlockPos(x, y, z);
                    boolean present = !spire.getBlockState(p).isAir();
                    // The first pass writes the state even when it already looks right, which
                    // resets the block type.
                    if (solid != present || first)
                        spire.setBlock(p, solid ? moverBlock(type) : Blocks.AIR.defaultBlockState(), 2);
                    // countdown before the flip
                    if (solid && left == 10)
                        spire.playSound(null, p, SoundEvents.NOTE_BLOCK_HAT.value(), SoundSource.BLOCKS, 0.7f, 1.6f);
                    // Sparks mark a solid block that is about to vanish in the last 10 ticks, and
                    // wax-off particles mark an empty cell about to fill in the last 8.
                    if (solid && left <= 10 && tick % 2 == 0)
                        spire.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.getX() + 0.5,
                                p.getY() + 1.05, p.getZ() + 0.5, 3, 0.3, 0.02, 0.3, 0.01);
                    if (!solid && left <= 8 && tick % 2 == 0)
                        spire.sendParticles(ParticleTypes.WAX_OFF, p.getX() + 0.5, p.getY() + 0.5,
                                p.getZ() + 0.5, 2, 0.3, 0.3, 0.3, 0.01);
                    continue;
                }
                // Any unknown kind is ignored.
                if (type != 3) continue;
                // The position is added to the tick so nearby fans fire at different times. Each
                // 60-tick cycle has smoke at 30 to 39 and wind at 40 to 59.
                long cyc = (tick + (x * 7L + z * 13L)) % 60L;
                // telegraph the blast a beat ahead
                if (cyc < 40 && cyc >= 30 && tick % 4 == 0)
                    spire.sendParticles(ParticleTypes.SMOKE, x + 0.5, y + 0.5, z + 0.5, 2, 0.2, 0.2, 0.2, 0.01);
                if (cyc >= 40) {
                    // The force in +7 is in hundredths of a block per tick, added to the player's
                    // velocity on each blast tick.
                    double force = spec[off + 7] / 100.0;
                    // The lane covers from the fan to range - 1 steps along (dx, dz), plus one to
                    // cover the last block. For example, x = 10, dx = 1, range = 5 gives x0 = 10,
                    // x1 = 15. Vertically it runs from 1.2 below to 1.6 above the fan.
                    double x0 = Math.min(x, x + dx * (range - 1)), x1 = Math.max(x, x + dx * (range - 1)) + 1;
                    double z0 = Math.min(z, z + dz * (range - 1)), z1 = Math.max(z, z + dz * (range - 1)) + 1;
                    AABB lane = new AABB(x0, y - 1.2, z0, x1, y + 1.6, z1);
                    for (ServerPlayer pl : spire.getEntitiesOfClass(ServerPlayer.class, lane)) {
                        if (pl.isCreative() || pl.isSpectator()) continue;
                        Vec3 v = pl.getDeltaMovement();
                        // Velocity is added, not set, so a player who keeps walking into the wind
                        // slows down instead of stopping.
                        pl.setDeltaMovement(v.x + dx * force, v.y, v.z + dz * force);
                        pl.hurtMarked = true;
                    }
                    if (tick % 2 == 0) {
                        for (int k = 0; k < 3; k++) { // wind particles along the lane
                            // Particles are spread at random along the lane, with side jitter
                            // across the lane only.
                            double t = spire.random.nextDouble() * range;
                            double px = x + 0.5 + dx * t + (dz != 0 ? spire.random.nextDouble() - 0.5 : 0);
                            double pz = z + 0.5 + dz * t + (dx != 0 ? spire.random.nextDouble() - 0.5 : 0);
                            double py = y + spire.random.nextDouble() * 1.6 - 0.4;
                            // With a count of 0 the offset values are used as the particle's
                            // direction and the last value as its speed, so the particles fly
                            // along the wind.
                            spire.sendParticles(ParticleTypes.CLOUD, px, py, pz, 0, dx, 0.02, dz, 0.45);
                            spire.sendParticles(ParticleTypes.WHITE_ASH, px, py, pz, 0, dx, 0.0, dz, 1.2);
                        }
                    }
                    if (cyc == 40) // sound at blast start only
                        spire.playSound(null, new BlockPos(x, y, z),
                                SoundEvents.BREEZE_WIND_CHARGE_BURST.value(),
                                SoundSource.BLOCKS, 0.6f, 0.7f);
                }
            }
        }
    }

    /** Players standing on a moving block are teleported along with it. */
    private static void carry(ServerLevel spire, BlockPos from, int dx, int dy, int dz) {
        // The box covers the space a standing player's feet occupy on top of the old cell, widened
        // 0.3 past each edge so players near the rim are carried too.
        AABB top = new AABB(from.getX() - 0.3,
                from.getY() + 0.9, from.getZ() - 0.3, from.getX() + 1.3, from.getY() + 1.6,
                from.getZ() + 1.3);
        for (ServerPlayer p : spire.getEntitiesOfClass(ServerPlayer.class, top)) {
            // An empty flag set makes the coordinates absolute. When rising, an extra 0.02 keeps
            // the player from ending up inside the block that just moved up. The view direction is
            // kept.
            p.teleportTo(spire, p.getX() + dx, p.getY() + dy + (dy > 0 ? 0.02 : 0), p.getZ() + dz,
                    Set.of(), p.getYRot(), p.getXRot());
            // Resetting fall distance stops downward rides from adding up to fall damage.
            p.fallDistance = 0;
        }
    }

    /**
     * Type 1 and 2 blink blocks get their own looks; every other caller, including the movers
     * passing 0, gets the third block.
     */
    private static BlockState moverBlock(int type) {
        return type == 1 ? CreateBlocks.copperCasing()
                : type == 2 ? CreateBlocks.andesiteCasing() : CreateBlocks.brassCasing();
    }

    private static BlockPos moverPos(int[] spec, int off, long tick) {
        // Period is at least 1 so the division is defined.
        int len = spec[off + 6], period = Math.max(1, spec[off + 7]);
        // A run of len cells takes 2 * (len - 1) steps to go out and back. With len = 4 the cycle
        // is 6, and t = 0 to 5 maps to idx 0, 1, 2, 3, 2, 1. A single-cell run gives a cycle of 1
        // and stays at idx 0.
        int cycle = Math.max(1, 2 * (len - 1));
        int t = (int) ((tick / period) % cycle);
        int idx = t < len ? t : cycle - t;
        // Kind 4 moves straight up from the start; every other kind moves along the step at +4 and
        // +5.
        return spec[off] == 4
                ? new BlockPos(spec[off + 1], spec[off + 2] + idx, spec[off + 3])
                : new BlockPos(spec[off + 1] + spec[off + 4] * idx, spec[off + 2],
                spec[off + 3] + spec[off + 5] * idx);
    }

    /** The blocks one rotating hand covers: radius 2 to length out from the pole. */
    private static List<BlockPos> hand(int[] spec, int off, int i) {
        List<BlockPos> out = new ArrayList<>();
        // Step i of spec[off + 5] steps gives angle 2 * pi * i / steps.
        double angle = 2 * Math.PI * i / spec[off + 5];
        // Cells start at radius 2, leaving the pole and its next ring free. With 8 steps, i = 1 at
        // 45 degrees, radius 2 rounds to (+1, +1) and radius 3 to (+2, +2).
        for (int r = 2; r <= spec[off + 4]; r++) {
            int x = spec[off + 1] + (int) Math.round(Math.cos(angle) * r);
            int z = spec[off + 3] + (int) Math.round(Math.sin(angle) * r);
            for (int y = 0; y < 2; y++) { // two blocks tall
                BlockPos cell = new BlockPos(x, spec[off + 2] + y, z);
                // Rounding can land two radii on the same cell, so duplicates are skipped.
                if (!out.contains(cell)) out.add(cell);
            }
        }
        return out;
    }

    // ---- parkour peak: reach the ledge and the bridge builds itself ----

    private static final List<BridgeJob> BRIDGES = new ArrayList<>();

    /**
     * One bridge in progress. added[0] counts rows already laid and is stored in an array so the
     * record can advance it; z0 and z1 are absolute z limits.
     */
    private record BridgeJob(ServerLevel level, int x, int y, int z0, int z1, int[] added) {
    }

    /**
     * A player reaching the ledge solves a parkour floor at once and starts a bridge job. The jobs
     * then lay a row of blocks every other tick across the gap.
     */
    private static void tickParkourBridges(ServerLevel spire, Set<Integer> occupied) {
        SpireWorld data = SpireWorld.get(spire.getServer());
        for (int floor : occupied) {
            Floors.Floor def = Floors.get(floor);
            if (def == null || !"parkour".equals(def.trial()) || !data.built.contains(floor)) continue;
            // z0 is an offset from the floor centre, so the ledge band and the bridge start both
            // sit 15 blocks past the centre. z1 is an absolute z.
            int z0 = 15;
            BlockPos fc = FloorBuilder.center(floor);
            int z1 = fc.getZ() + FloorBuilder.R + 30 - 5; // far gap edge
            // A solved floor lays its bridge again while its far end is missing (the floor was
            // rebuilt, or a restart cut the job short): its movers stay still from then on.
            if (data.trialSolved.contains(floor)) {
                // The far-end cell being air means the bridge is not finished. Matching x and
                // start z avoids adding a second job for the same bridge.
                if (spire.getBlockState(new BlockPos(fc.getX(), FloorBuilder.Y, z1)).isAir()
                        && BRIDGES.stream().noneMatch(j -> j.x() == fc.getX() && j.z0() == fc.getZ() + z0))
                    BRIDGES.add(new BridgeJob(spire, fc.getX(), FloorBuilder.Y, fc.getZ() + z0, z1, new int[]{0}));
                continue;
            }
            for (ServerPlayer pl : spire.players()) {
                // Spectators and players on other floors cannot trigger the bridge.
                if (Spire.floorAt(pl.getX(), pl.getZ()) != floor || pl.isSpectator()) continue;
                double rz = pl.getZ() - fc.getZ();
                // standing on the ledge just before the gap
                if (rz < z0 && rz > 12.0 && Math.abs(pl.getY() - 65.0) < 0.6) {
                    // The floor is marked solved directly here, not through success, so its movers
                    // stop and the only effects are the message and the beacon sound.
                    data.trialSolved.add(floor);
                    data.setDirty();
                    // The bridge starts at centre z + 15 and is laid row by row up to z1.
                    BRIDGES.add(new BridgeJob(spire, fc.getX(), FloorBuilder.Y, fc.getZ() + z0,
                            z1, new int[]{0}));
                    for (ServerPlayer other : spire.players())
                        if (Spire.floorAt(other.getX(), other.getZ()) == floor)
                            msg(other, "spire_core_sky.msg.bridge_ok", ChatFormatting.GOLD);
                    spire.playSound(null, pl.blockPosition(), SoundEvents.BEACON_ACTIVATE,
                            SoundSource.BLOCKS, 1, 1.2f);
                    // One triggering player is enough for a floor.
                    break;
                }
            }
        }
        // Every queued job advances here, on any floor, as long as tick reaches this method.
        Iterator<BridgeJob> it = BRIDGES.iterator();
        while (it.hasNext()) {
            BridgeJob j = it.next();
            int z = j.z0() + j.added()[0];
            // A job is removed once its next row would pass z1, so the rows from z0 to z1 are all
            // laid.
            if (z > j.z1()) {
                it.remove();
                continue;
            }
            // Rows are laid only on even game ticks, one per two ticks.
            if (spire.getGameTime() % 2 != 0) continue;
            for (int dx = -1; dx <= 1; dx++) {
                BlockPos p = new BlockPos(j.x() + dx, j.y(), z);
                // Each row is three blocks wide: the middle block differs from the two side
                // blocks.
                j.level().setBlock(p, dx == 0 ? CreateBlocks.brassCasing()
                        : Blocks.WAXED_CUT_COPPER.defaultBlockState(), 2);
                j.level().sendParticles(ParticleTypes.WAX_ON, p.getX() + 0.5, p.getY() + 1, p.getZ() + 0.5, 4, 0.3, 0.2, 0.3, 0.05);
            }
            // The pitch rises 0.03 per row, so a long bridge climbs in tone as it grows.
            j.level().playSound(null, new BlockPos(j.x(), j.y(), z), SoundEvents.COPPER_PLACE,
                    SoundSource.BLOCKS, 0.8f, 0.8f + j.added()[0] * 0.03f);
            j.added()[0]++;
        }
    }

    // ---- chime memory ----

    private static final class ChimeState {
        /**
         * Reset to 0 by a wrong note, by a long pause, or when playback starts.
         */
        int progress;      // notes matched so far
        /**
         * Also used as the earliest tick for the next automatic replay while idle.
         */
        long nextPlay;     // tick of the next note while playing
        /**
         * While 0 or more, player input is ignored and tickChimes plays note playing next.
         */
        int playing = -1;  // index into the pattern, -1 when idle
        /**
         * Compared with the game time to decide whether the floor is idle.
         */
        long lastInput;    // last chime ring
    }

    /**
     * Chime state per floor. It is created on the first tick a chime floor is occupied, or by the
     * first ring, and removed when solved or by forget.
     */
    private static final Map<Integer, ChimeState> CHIMES = new HashMap<>();

    /** Pitches of the seven notes, low to high. */
    private static float pitch(int note) {
        // Valid notes are 0 to 6; any other index throws.
        return new float[]{0.53f, 0.6f, 0.7f, 0.8f, 0.9f, 1.06f, 1.2f}[note];
    }

    /**
     * One colour per note, indexed like the pitches.
     */
    private static final int[] COLORS = {0xE04040, 0xF08A30, 0xF0D030, 0x70D040, 0x40C8C0, 0x5080F0, 0xB060E0};

    /**
     * Plays the note on two instruments and shows dust in the note's colour plus one note
     * particle.
     */
    private static void ring(ServerLevel spire, BlockPos p, int note) {
        spire.playSound(null, p, SoundEvents.NOTE_BLOCK_CHIME.value(), SoundSource.BLOCKS, 1.6f, pitch(note));
        spire.playSound(null, p, SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.BLOCKS, 0.8f, pitch(note));
        // colored dust plus a note particle
        int rgb = COLORS[note];
        // Splits the packed colour into its three 8-bit channels and scales each to the 0 to 1
        // range the dust colour expects.
        spire.sendParticles(new DustParticleOptions(new Vector3f(((rgb >> 16) & 255) / 255f,
                ((rgb >> 8) & 255) / 255f, (rgb & 255) / 255f), 1.6f),
                p.getX() + 0.5, p.getY() + 1.4, p.getZ() + 0.5, 25, 0.35, 0.5, 0.35, 0);
        spire.sendParticles(ParticleTypes.NOTE, p.getX() + 0.5, p.getY() + 1.6, p.getZ() + 0.5, 1, 0, 0, 0, note / 24.0);
    }

    /** A chime was rung. It always sounds; on an unsolved chime floor it is checked against the pattern. */
    public static void chime(ServerLevel spire, ServerPlayer p, BlockPos pos, int note) {
        // Ringing always plays, even on solved or non-chime floors, so chimes can be played
        // freely.
        int floor = Spire.floorAt(pos.getX(), pos.getZ());
        int[] puz = puzzle(spire, floor);
        // The sound comes before the checks so every ring is heard.
        ring(spire, pos, note);
        if (puz == null || puz[0] != 3 || locked(spire, pos)) return;
        // Creates the state if the floor's tick has not done so yet.
        ChimeState st = CHIMES.computeIfAbsent(floor, k -> new ChimeState());
        if (st.playing >= 0) return; // playback in progress; input ignored
        long now = spire.getGameTime();
        // Any ring, right or wrong, delays the next automatic replay.
        st.lastInput = now;
        int len = puz[4];
        // The pattern of puz[4] notes starts at puz[5]. Each ring is compared with the note at the
        // current progress, so the sequence must be played in order from the start.
        if (puz[5 + st.progress] == note) {
            st.progress++;
            // The last matching note solves the floor and drops its state.
            if (st.progress >= len) {
                success(spire, floor, pos);
                msg(p, "spire_core_sky.msg.chimes_ok", ChatFormatting.GOLD);
                CHIMES.remove(floor);
            } else
                msg(p, "spire_core_sky.msg.chimes_step", ChatFormatting.YELLOW, st.progress, len);
        } else {
            st.progress = 0;
            // A replay also needs the floor to be idle, and lastInput was just set to now. So the
            // pattern plays again only after 160 ticks pass without another ring, not after 40.
            st.nextPlay = now + 40; // soon: listen again
            spire.playSound(null, pos, SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.BLOCKS, 1.4f, 0.5f);
            msg(p, "spire_core_sky.msg.chimes_wrong", ChatFormatting.RED);
        }
    }

    /**
     * Plays the pattern for each occupied, unsolved chime floor when the floor is idle, and resets
     * progress after a long pause.
     */
    private static void tickChimes(ServerLevel spire, Set<Integer> occupied) {
        SpireWorld data = SpireWorld.get(spire.getServer());
        long now = spire.getGameTime();
        for (int floor : occupied) {
            int[] puz = data.puzzles.get(floor);
            if (puz == null || puz[0] != 3 || data.trialSolved.contains(floor)) continue;
            ChimeState st = CHIMES.get(floor);
            if (st == null) { // first playback after 6 seconds
                st = new ChimeState();
                // nextPlay 120 ticks ahead gives the 6-second wait before the first playback.
                st.nextPlay = now + 120;
                // lastInput is set 180 ticks in the past so the floor already counts as idle, and
                // the first playback is not held up by the idle test.
                st.lastInput = now - 180;
                CHIMES.put(floor, st);
                for (ServerPlayer pl : spire.players())
                    if (FloorBuilder.inRoom(floor, pl.getX(), pl.getY(), pl.getZ()))
                        msg(pl, "spire_core_sky.msg.chimes_listen", ChatFormatting.YELLOW);
            }
            // Notes are 14 ticks apart.
            if (st.playing >= 0) { // playback: one note per 0.7s
                if (now >= st.nextPlay) {
                    // When every note has played, the state goes idle and the next replay waits at
                    // least 360 ticks.
                    if (st.playing >= puz[4]) {
                        st.playing = -1;
                        st.nextPlay = now + 360;
                    } else {
                        // Each note rings at the chime block that plays that note, so players can
                        // see which chime to use.
                        int note = puz[5 + st.playing];
                        ring(spire, FloorBuilder.chimePos(puz, note), note);
                        st.playing++;
                        st.nextPlay = now + 14;
                    }
                }
                continue;
            }
            // after 8 seconds without input, progress resets and the pattern may replay
            boolean idle = now - st.lastInput > 160;
            // After a long pause a half-entered pattern is forgotten.
            if (idle && st.progress > 0) st.progress = 0;
            // A replay needs both the scheduled time and 160 quiet ticks, so ringing chimes keeps
            // putting the replay off.
            if (now >= st.nextPlay && idle) {
                // Starts playback 10 ticks from now and clears any partial input.
                st.playing = 0;
                st.progress = 0;
                st.nextPlay = now + 10;
            }
        }
    }

    // ---- tick loop ----

    private static final Set<Integer> SYNCED = new HashSet<>();

    /**
     * The static collections outlive a single server in the same JVM. Clearing all six keeps
     * floors from a previous world from inheriting slides, timers or fallen tiles.
     */
    public static void reset() {
        SLIDES.clear();
        CHIMES.clear();
        SYNCED.clear();
        LEVER_END.clear();
        FALLEN.clear();
        BRIDGES.clear();
    }

    /** Per-floor cleanup of transient state (mover sync, chime memory, crate slides). */
    public static void forget(int floor) {
        // Clears only the mover sync flag, chime memory and slides. Lever timers, fallen tiles and
        // bridge jobs for the floor stay in place.
        SYNCED.remove(floor);
        CHIMES.remove(floor);
        SLIDES.removeIf(s -> s.floor == floor);
    }

    /**
     * Called once per server tick. Apart from slides, work is limited to floors where a player
     * stands.
     */
    public static void tick(MinecraftServer server) {
        ServerLevel spire = Spire.spireLevel(server);
        if (spire == null) return;
        // Runs before the occupancy check, so slides do not depend on anyone being present.
        tickSlides(); // always, so slides finish even with no one around
        // A floor counts as occupied by any player whose x and z fall on it, whatever their
        // height.
        Set<Integer> occupied = new HashSet<>();
        for (ServerPlayer p : spire.players()) occupied.add(Spire.floorAt(p.getX(), p.getZ()));
        // With no players nothing below runs, including the echo tile restore and bridge jobs.
        if (occupied.isEmpty()) return;
        // Movers run first in the tick, before the trial checks.
        tickMovers(spire, occupied);
        tickChimes(spire, occupied);
        tickPistons(spire, occupied);
        tickLevers(spire, occupied);
        tickParkourBridges(spire, occupied);
        tickEcho(spire, occupied);
        // The machine check uses the server tick count, while its progress message uses the
        // level's game time.
        if (server.getTickCount() % 10 == 0) tickMachine(spire, occupied);
        // Jump blocking and drill damage run every 5 server ticks, and fire clearing every 10.
        if (server.getTickCount() % 5 == 0)
            for (ServerPlayer p : spire.players()) { noJump(p); drillHurt(spire, p); }
        if (server.getTickCount() % 10 == 0)
            for (ServerPlayer p : spire.players()) extinguish(spire, p);
    }

    /** Disables jumping in the trial area of drill, maze and unsolved echo floors. */
    private static void noJump(ServerPlayer p) {
        // The floor comes from the player's position, not from the occupancy set.
        int floor = Spire.floorAt(p.getX(), p.getZ());
        Floors.Floor def = Floors.get(floor);
        // Echo floors block jumping only until solved. The zone is more than 12 and less than 41
        // blocks past the floor centre in z, and inside the room.
        boolean in = def != null && ("drills".equals(def.trial()) || "maze".equals(def.trial())
                        || ("echo".equals(def.trial()) && !SpireWorld.get(p.server).trialSolved.contains(floor)))
                && p.getZ() - FloorBuilder.center(floor).getZ() > 12
                && p.getZ() - FloorBuilder.center(floor).getZ() < 41.0
                && FloorBuilder.inRoom(floor, p.getX(), p.getY(), p.getZ());
        var jump = p.getAttribute(Attributes.JUMP_STRENGTH);
        // A player without the jump attribute is left alone.
        if (jump == null) return;
        boolean has = jump.getModifier(NO_JUMP) != null;
        if (in && !has) {
            // ADD_MULTIPLIED_TOTAL with -1.0 multiplies the final value by 1 + (-1) = 0, so jump
            // strength drops to zero. The modifier is transient, so it is not saved with the
            // player. The message is shown only when the modifier is added.
            jump.addTransientModifier(new AttributeModifier(NO_JUMP, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            msg(p, "spire_core_sky.msg.no_jump", ChatFormatting.GRAY);
        } else if (!in && has) jump.removeModifier(NO_JUMP);
    }

    /**
     * Hurts and knocks back a player touching a mechanical drill, or magma on
     * the drill floor.
     */
    private static void drillHurt(ServerLevel spire, ServerPlayer p) {
        // Creative and spectator players are never hurt.
        if (p.isCreative() || p.isSpectator()) return;
        // Widening by 0.25 sideways makes blocks the player is touching count.
        AABB box = p.getBoundingBox().inflate(0.25, 0, 0.25);
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // The scan starts one block below the feet, so standing on magma is caught, and ends at
        // the block holding the top of the box.
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++)
            for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++)
                for (int y = (int) Math.floor(box.minY) - 1; y <= (int) Math.floor(box.maxY); y++) {
                    m.set(x, y, z);
                    // The drill is matched by its registry path alone, whatever its namespace.
                    var id = BuiltInRegistries.BLOCK
                            .getKey(spire.getBlockState(m).getBlock());
                    // Magma is skipped only when the floor has a definition whose trial is not
                    // drills; on a floor without a definition, magma still hurts.
                    boolean drill = id.getPath().equals("mechanical_drill")
                            || spire.getBlockState(m).is(Blocks.MAGMA_BLOCK);
                    // magma only hurts on the drill floor
                    if (!drill || (spire.getBlockState(m).is(Blocks.MAGMA_BLOCK)
                            && Floors.get(Spire.floorAt(p.getX(), p.getZ())) != null
                            && !"drills".equals(Floors.get(Spire.floorAt(p.getX(), p.getZ())).trial())))
                        continue;
                    // Deals 4 damage with the cactus damage source. hurt returns false during the
                    // post-hit grace time, and then there is no knockback or particles.
                    if (p.hurt(p.damageSources().cactus(), 4f)) {
                        double ax = p.getX() - (x + 0.5), az = p.getZ() - (z + 0.5);
                        // The minimum of 0.1 avoids dividing by zero when the player stands on the
                        // block's centre line.
                        double d = Math.max(0.1, Math.sqrt(ax * ax + az * az));
                        // The push is 0.5 horizontally away from the block's centre, with a small
                        // lift.
                        p.setDeltaMovement(ax / d * 0.5, 0.1, az / d * 0.5);
                        p.hurtMarked = true;
                        spire.sendParticles(ParticleTypes.CRIT, p.getX(), p.getY() + 0.5, p.getZ(), 8, 0.3, 0.3, 0.3, 0.1);
                    }
                    // Only the first matching block counts, so touching several drills still hurts
                    // once per call.
                    return;
                }
    }

    /**
     * Removes the jump modifier outside the tick, for example when a player leaves; calling it
     * when no modifier is present has no effect.
     */
    public static void clearNoJump(ServerPlayer p) {
        var jump = p.getAttribute(Attributes.JUMP_STRENGTH);
        if (jump != null) jump.removeModifier(NO_JUMP);
    }

    /** Puts out fires near a player in the spire. */
    private static void extinguish(ServerLevel spire, ServerPlayer p) {
        // Around the player's block: 14 blocks each way sideways, 4 below and 8 above, which is 29
        // × 13 × 29 = 10,933 blocks checked per player.
        BlockPos c = p.blockPosition();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int x = -14; x <= 14; x++)
            for (int y = -4; y <= 8; y++)
                for (int z = -14; z <= 14; z++) {
                    m.set(c.getX() + x, c.getY() + y, c.getZ() + z);
                    BlockState s = spire.getBlockState(m);
                    // Covers every block whose class extends BaseFireBlock. Flag 3 also updates
                    // neighbours.
                    if (s.getBlock() instanceof BaseFireBlock) {
                        spire.setBlock(m, Blocks.AIR.defaultBlockState(), 3);
                        spire.sendParticles(ParticleTypes.SMOKE, m.getX() + 0.5, m.getY() + 0.3,
                                m.getZ() + 0.5, 4, 0.2, 0.1, 0.2, 0.01);
                    }
                }
    }

    /**
     * Restores fallen tiles, checks whether the path has been crossed, flashes the hidden path on
     * a 160-tick cycle, and drops off-path tiles under players. Type 5 records hold the grid
     * corner at puz[1] and puz[2], width puz[3] along x, depth puz[4] along z, shown ticks puz[5],
     * and one cell per value from puz[6].
     */
    private static void tickEcho(ServerLevel spire, Set<Integer> occupied) {
        SpireWorld data = SpireWorld.get(spire.getServer());
        long now = spire.getGameTime();
        // restore blocks whose time is up
        Iterator<Map.Entry<Long, Long>> it = FALLEN.entrySet().iterator();
        // Restores all due tiles on any floor, occupied or not, while the method runs.
        while (it.hasNext()) {
            Map.Entry<Long, Long> e = it.next();
            if (now >= e.getValue()) {
                BlockPos p = BlockPos.of(e.getKey());
                // Restored tiles follow the floor's checkerboard: even x + z gets copper tiles and
                // odd gets waxed cut copper.
                spire.setBlock(p, ((p.getX() + p.getZ()) & 1) == 0 ? CreateBlocks.copperTiles()
                        : Blocks.WAXED_CUT_COPPER.defaultBlockState(), 2);
                it.remove();
            }
        }
        for (int floor : occupied) {
            int[] puz = data.puzzles.get(floor);
            if (puz == null || puz[0] != 5) continue;
            // Cell (i, j) is at puz[6 + i * h + j], where i runs along x and j along z; 1 marks a
            // path cell.
            int wd = puz[3], h = puz[4], showTicks = puz[5];
            if (data.trialSolved.contains(floor)) continue;
            // crossing to the far end solves it (and reveals the whole path)
            boolean crossed = false;
            for (ServerPlayer pl : spire.players()) {
                if (Spire.floorAt(pl.getX(), pl.getZ()) != floor || pl.isSpectator()) continue;
                double rz = pl.getZ() - puz[2];
                // A player counts as across when standing within 2.5 blocks of puz[2] on its
                // lower-z side, at about y 65.
                if (rz < 0 && rz > -2.5 && Math.abs(pl.getY() - 65.0) < 0.5) crossed = true;
            }
            // Crossing turns the whole path to gold before the floor is marked solved.
            if (crossed) {
                for (int i = 0; i < wd; i++)
                    for (int j = 0; j < h; j++)
                        if (puz[6 + i * h + j] == 1)
                            spire.setBlock(new BlockPos(puz[1] + i, FloorBuilder.Y, puz[2] + j), Blocks.GOLD_BLOCK.defaultBlockState(), 2);
                success(spire, floor, new BlockPos(puz[1] + wd / 2, 65, puz[2]));
                for (ServerPlayer pl : spire.players())
                    if (Spire.floorAt(pl.getX(), pl.getZ()) == floor)
                        msg(pl, "spire_core_sky.msg.echo_ok", ChatFormatting.GOLD);
                continue;
            }
            // With showTicks = 40, the path is gold from cycle 0 to 39 and hidden from 40 to 159.
            long cyc = now % 160L;
            boolean show = cyc < showTicks;
            // show or hide the path only at the cycle edges, not every tick
            boolean edge = cyc == 0 || cyc == showTicks;
            // Blocks are written only at the two cycle edges, so players can change tiles in
            // between without the tick undoing it.
            if (edge)
                for (int i = 0; i < wd; i++)
                    for (int j = 0; j < h; j++)
                        if (puz[6 + i * h + j] == 1) {
                            BlockPos p = new BlockPos(puz[1] + i, FloorBuilder.Y, puz[2] + j);
                            // Fallen tiles are left alone so they cannot come back early; the
                            // restore loop places them later.
                            if (FALLEN.containsKey(p.asLong())) continue; // tile currently fallen
                            spire.setBlock(p, show ? Blocks.GOLD_BLOCK.defaultBlockState()
                                    : ((p.getX() + p.getZ()) & 1) == 0 ? CreateBlocks.copperTiles()
                                    : Blocks.WAXED_CUT_COPPER.defaultBlockState(), 2);
                        }
            // The sound marks the start of each display and plays at the middle of the grid's far
            // edge.
            if (cyc == 0)
                spire.playSound(null, new BlockPos(puz[1] + wd / 2, 65, puz[2] + h),
                        SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 1.6f, 1.2f);
            // a tile off the path drops away under a player standing on it
            for (ServerPlayer p : spire.players()) {
                // Only players on the ground, in survival or adventure, and on this floor can make
                // tiles fall.
                if (Spire.floorAt(p.getX(), p.getZ()) != floor || p.isCreative() || p.isSpectator()
                        || !p.onGround()) continue;
                // Sampling at y 64.5 gives the block the player stands on when at floor height.
                BlockPos under = BlockPos.containing(p.getX(), 64.5, p.getZ());
                // A player more than 0.2 off y 65 is not standing on the grid level.
                if (Math.abs(p.getY() - 65.0) > 0.2) continue;
                int i = under.getX() - puz[1], j = under.getZ() - puz[2];
                // Cells outside the grid, on the path, or already air are skipped, so only solid
                // off-path tiles fall.
                if (i < 0 || j < 0 || i >= wd || j >= h || puz[6 + i * h + j] == 1
                        || spire.getBlockState(under).isAir()) continue;
                spire.setBlock(under, Blocks.AIR.defaultBlockState(), 2);
                // The tile comes back 60 ticks (3 s) later through the restore loop.
                FALLEN.put(under.asLong(), now + 60);
                spire.playSound(null, under, SoundEvents.CHAIN_BREAK, SoundSource.BLOCKS, 1.0f, 0.6f);
                spire.sendParticles(ParticleTypes.POOF, under.getX() + 0.5, under.getY() + 0.8,
                        under.getZ() + 0.5, 8, 0.3, 0.1, 0.3, 0.02);
            }
        }
    }

    // ---- lamp puzzle: light every lamp ----

    public static void checkLamps(ServerLevel spire, ServerPlayer p, BlockPos pos) {
        // Called after a lamp changes; it tests the whole puz[3] by puz[3] grid at once.
        int floor = Spire.floorAt(pos.getX(), pos.getZ());
        int[] puz = puzzle(spire, floor);
        // There is no solved check here; success itself ignores a floor that is already solved.
        if (puz == null || puz[0] != 2) return;
        boolean all = true;
        for (int i = 0; i < puz[3]; i++)
            for (int j = 0; j < puz[3]; j++) {
                // Lamps sit every second block at y 65 from (puz[1], puz[2]).
                BlockState s = spire.getBlockState(new BlockPos(puz[1] + i * 2, 65, puz[2] + j * 2));
                // A grid position without a lamp block is not counted as unlit, so only lamps
                // present are checked.
                if (s.getBlock() instanceof LampPuzzleBlock && !s.getValue(LampPuzzleBlock.LIT)) all = false;
            }
        // All lamps lit solves the floor and tells the player who made the last change.
        if (all) {
            success(spire, floor, pos);
            msg(p, "spire_core_sky.msg.lamps_ok", ChatFormatting.GOLD);
        }
    }
}
