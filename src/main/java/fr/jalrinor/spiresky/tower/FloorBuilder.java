/*
 * Generates one tower floor instance in a ServerLevel, block by block. build() is the entry point.
 * It loads the chunks, stores the level, the world origin and a seeded Random in static fields
 * that every put/get helper and builder reads, and discards leftover holograms and tagged mobs. It
 * then wipes the volume and lays the trial hall with its trial, the chamber shell and layout, the
 * furnishing, the doors, both stairs and the altar or runic stone. Hall builders leave runtime
 * data in the public MOVERS list and PUZZLE array. Because this state is static, one build has to
 * finish before another starts. The public position helpers only derive coordinates from the
 * instance number.
 */
package fr.jalrinor.spiresky.tower;

import fr.jalrinor.spiresky.SpireCore;
import fr.jalrinor.spiresky.block.ChimeBlock;
import fr.jalrinor.spiresky.block.DialConsoleBlock;
import fr.jalrinor.spiresky.block.GearPuzzleBlock;
import fr.jalrinor.spiresky.block.LampPuzzleBlock;
import fr.jalrinor.spiresky.data.Floors;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.CopperBulbBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Builds the blocks of a tower floor instance: chamber, trial hall, stairs and puzzles. */
public final class FloorBuilder {

    private FloorBuilder() {}

    /**
     * Instances sit 256 blocks apart along x by floor number, so one instance's wiped span (about
     * ±18 x) never reaches the next one.
     */
    public static final int SPACING = 256;
    /**
     * Floor number that build() sends to summit() instead of the chamber, hall and altar path.
     */
    public static final int SUMMIT = 101;
    public static final int Y = 64;  // floor surface
    public static final int R = 11;  // chamber half-size
    /**
     * Key written into each spawned mob's persistent data, holding the floor number. build()
     * discards any mob that has the key, and arenaCleared() counts living mobs whose value
     * matches.
     */
    public static final String MOB_TAG = "spire_floor";
    public static final int VERSION = 18;
    public static final int RT = 15; // trial hall half-width
    public static final int HC = 26; // trial hall centre z
    /**
     * Minecraft setBlock flag 2 sends the change to clients without notifying neighbouring blocks.
     * It is used for the doors, seals, altar and clock hands placed by world position.
     */
    private static final int FLAGS = 2;
    /**
     * Instances that share a floor number are separated along z by their slot, 512 blocks apart.
     */
    public static final int SLOT_SPACING = 512;

    /**
     * Example: an instance whose Floors.floor is 3 and whose slot is 1 maps to (768, 64, 512).
     * Every other position helper offsets from this point.
     */
    public static BlockPos center(int inst) {
        return new BlockPos(Floors.floor(inst) * SPACING, Y, Floors.slot(inst) * SLOT_SPACING);
    }

    /* ============================ spawn points ============================ *
     * Everything is relative to center() ground level (Y). The chamber spans
     * z -R..R, the trial hall (when present) runs south of it up to z=41. */

    public static BlockPos spawn(int floor) { return center(floor).offset(0, 1, southZ(floor) - 3); }

    /**
     * A floor with no definition counts as hall-less, so southZ(), inRoom() and the build all fall
     * back to the bare chamber.
     */
    public static boolean hasHall(int floor) {
        Floors.Floor d = Floors.get(floor); return d != null && d.hasHall();
    }
    /**
     * The south wall offset is the hall's far wall (R + 30 = 41) when a hall exists, otherwise the
     * chamber wall at 11. spawn() stands three blocks inside it, next to the doorway that
     * stairsDown() opens.
     */
    public static int southZ(int floor) { return hasHall(floor) ? 41 : R; }
    /**
     * Nine positions forming a 3x3 opening in the chamber's south wall at z = +R, one to three
     * blocks above the surface. build() fills them with air for traversal trials and with seal
     * blocks otherwise.
     */
    public static List<BlockPos> trialDoor(int floor) {
        BlockPos c = center(floor); List<BlockPos> out = new ArrayList<>();
        for (int x = -1; x <= 1; x++) for (int y = 1; y <= 3; y++) out.add(c.offset(x, y, R));
        return out;
    }
    /**
     * Eight blocks north of centre, at the middle of the copper dais that build() lays over dz
     * -10..-6.
     */
    public static BlockPos altar(int floor) { return center(floor).offset(0, 1, -8); }
    public static BlockPos runic(int floor) { return center(floor).offset(0, 1, 0); }
    /** Top of the up-stair, north of the chamber. */
    public static BlockPos landing(int floor) { return center(floor).offset(0, 8, -20); }

    /** Block positions of the chamber's north door (sealed unless the floor is a sanctuary). */
    public static List<BlockPos> door(int floor) {
        BlockPos c = center(floor);
        List<BlockPos> out = new ArrayList<>();
        for (int x = -1; x <= 1; x++) for (int y = 1; y <= 3; y++) out.add(c.offset(x, y, -R));
        return out;
    }

    /** Confinement predicate: around the chamber, plus the trial hall
     *  when the floor has one. */
    public static boolean inRoom(int floor, double x, double y, double z) {
        // Offsets are measured from the block centre, hence the 0.5. Without a hall, half is 11,
        // so x may stray 12 either side, z runs from -12 to 12 and y from 62 to 82. Example: a
        // player at centre x + 12.4 is 11.9 off and inside, while one at +13 is 12.5 off and
        // outside. With a hall, half widens to 15 and z reaches 42.
        BlockPos c = center(floor);
        int half = hasHall(floor) ? RT : R;
        double rz = z - c.getZ() - 0.5;
        return Math.abs(x - c.getX() - 0.5) <= half + 1
                && rz >= -12 && rz <= southZ(floor) + 1 && y >= Y - 2 && y <= Y + 18;
    }

    /* ============================ layouts ============================ */

    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    /**
     * Shared palette of default block states, reused by every builder so that states are not
     * rebuilt per block.
     */
    private static final BlockState DEEP = Blocks.POLISHED_DEEPSLATE.defaultBlockState();
    private static final BlockState TILES = Blocks.DEEPSLATE_TILES.defaultBlockState();
    private static final BlockState BRICKS = Blocks.DEEPSLATE_BRICKS.defaultBlockState();
    private static final BlockState CHISELED = Blocks.CHISELED_DEEPSLATE.defaultBlockState();
    private static final BlockState COPPER = Blocks.WAXED_CUT_COPPER.defaultBlockState();
    private static final BlockState COPPER_W = Blocks.WAXED_WEATHERED_CUT_COPPER.defaultBlockState();
    private static final BlockState COPPER_O = Blocks.WAXED_OXIDIZED_COPPER.defaultBlockState();
    private static final BlockState COPPER_C = Blocks.WAXED_CHISELED_COPPER.defaultBlockState();
    private static final BlockState GRATE = Blocks.WAXED_COPPER_GRATE.defaultBlockState();
    private static final BlockState GOLD = Blocks.GOLD_BLOCK.defaultBlockState();
    /**
     * The bulb is stored already lit, so ceilings and walls are lit without any redstone.
     */
    private static final BlockState BULB =
            Blocks.WAXED_COPPER_BULB.defaultBlockState().setValue(CopperBulbBlock.LIT, true);
    private static final BlockState BASALT = Blocks.SMOOTH_BASALT.defaultBlockState();
    private static final BlockState CHAIN = Blocks.CHAIN.defaultBlockState();
    /**
     * The hanging variant lets hang() and hangHall() put the lantern directly under the chain
     * column.
     */
    private static final BlockState LANTERN_H =
            Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);

    /**
     * Build context: ox and oz are the world x and z of center(), and every dx/dz passed to put(),
     * get() and the builders is an offset from them. build() sets all three before the first put,
     * and the random here drives every layout choice.
     */
    private static ServerLevel lvl; private static int ox, oz; private static Random rnd;
    /**
     * Hall ceiling height: twelve blocks above the surface. The chamber ceiling sits lower, at Y +
     * 9, or at Y + 16 for the round arena.
     */
    private static final int HTOP = 76; // trial hall ceiling

    /**
     * Blocks from the "create" registry namespace are placed with flag 3, which adds neighbour
     * updates to the client sync. All other blocks use flag 2, so plain decoration does not
     * trigger neighbour reactions while it is being laid.
     */
    private static void put(int dx, int y, int dz, BlockState s) {
        boolean create = "create".equals(BuiltInRegistries.BLOCK
                .getKey(s.getBlock()).getNamespace());
        lvl.setBlock(new BlockPos(ox + dx, y, oz + dz), s, create ? 3 : 2);
    }
    /**
     * Reads the state at an origin-relative offset. The maze, prop and putIfAir checks depend on
     * it to see what earlier steps left.
     */
    private static BlockState get(int dx, int y, int dz) {
        return lvl.getBlockState(new BlockPos(ox + dx, y, oz + dz));
    }

    /**
     * The order matters: hall before chamber shell, layout before details and furnishing, props
     * before doors and stairs, gameplay blocks last. Later steps test for air or overwrite what
     * earlier ones placed.
     */
    public static void build(ServerLevel level, int floor) {
        // Load the chunks around the instance before writing blocks into them.
        BlockPos c = center(floor);
        // Chunk range: x covers the centre ±24 blocks converted to chunk indices, and z covers
        // three chunks north to four south of the centre chunk. Example: a centre z of 512 is
        // chunk 32, so chunks 29..36 (z 464..591) load. That covers the north stair at -23 and the
        // south corridor at +53.
        for (int cx = (c.getX() - 24) >> 4; cx <= (c.getX() + 24) >> 4; cx++)
            for (int cz = (c.getZ() >> 4) - 3; cz <= (c.getZ() >> 4) + 4; cz++)
                level.getChunk(cx, cz);

        // From here on put() and get() resolve against this instance, so nothing above may call
        // them.
        lvl = level; ox = c.getX(); oz = c.getZ();
        // The seed mixes the world seed, the instance number and Floors.ascension. Rebuilding the
        // same instance in the same ascension reproduces the layout, and a new ascension yields a
        // different one.
        rnd = new Random(level.getSeed() * 31L + floor * 977L + Floors.ascension * 7919L);
        // Both are reset so that a floor without a puzzle hall does not keep the previous build's
        // movers or puzzle. Only the hall builders fill them again.
        MOVERS.clear(); PUZZLE = null; // puzzle plans: set by the hall builders only
        // Clear old holograms and floor mobs across the chamber, the hall and both stairs.
        AABB box = new AABB(c.getX() - RT - 4, Y - 12, c.getZ() - R - 16,
                c.getX() + RT + 4, Y + 20, c.getZ() + R + 30 + 16);
        // The box spans x ±19, z -27..+57 and y 52..84 around the centre, which covers the
        // chamber, hall and both stairs. Text displays tagged spire_core_sky_holo are removed
        // here.
        for (var e : level.getEntitiesOfClass(Display.TextDisplay.class, box,
                d -> d.getTags().contains("spire_core_sky_holo")))
            e.discard();
        // Mobs carrying MOB_TAG from an earlier run are discarded whatever floor value they hold.
        for (var e : level.getEntitiesOfClass(Mob.class, box,
                m -> m.getPersistentData().contains(MOB_TAG)))
            e.discard();

        // Wipe all prior content in the span so nothing from a previous layout survives.
        for (int dx = -(R + 7); dx <= R + 7; dx++)
            for (int dz = -(R + 14); dz <= R + 44; dz++)
                for (int y = Y - 10; y <= HTOP + 6; y++)
                    if (!get(dx, y, dz).isAir()) put(dx, y, dz, AIR);

        // A missing definition builds the gears layout with no hall, no altar and a sealed north
        // door.
        Floors.Floor def = Floors.get(floor);
        String layout = def == null ? "gears" : def.layout();
        boolean hall = def != null && def.hasHall();
        // The summit builds its own open platform and descent stair, then returns before any
        // shell, door, altar or puzzle step.
        if (Floors.floor(floor) == SUMMIT) { summit(floor); return; }
        // The hall goes in before the chamber shell. Both write the shared wall row at z = R, and
        // the chamber's pattern ends up on top.
        if (hall) {
            hallShell();
            int strate = Floors.strate(floor);
            // Several trial names share a builder: maze, drills, dial and platforms all use
            // hallPlatforms, pistons and echo use hallEcho, and lamps and levers use hallLevers.
            // Any unknown name gets hallGears.
            switch (def.trial()) {
                case "parkour"   -> hallParkour(strate, false);
                case "clockwork", "clock" -> hallClock(strate);
                case "maze", "drills", "dial", "platforms" -> hallPlatforms(strate);
                case "bridge"    -> hallBridge(strate);
                case "pistons", "echo" -> hallEcho(strate);
                case "machine"   -> hallMachine(strate);
                case "lamps", "levers" -> hallLevers(strate);
                case "chimes"    -> hallChimes(strate);
                default          -> hallGears();
            }
            // Cogs go in after the trial so they sit on the finished hall walls, at x ±15, y Y+8,
            // z 18 and 34.
            hallCogs();
            // hallDetails mostly uses putIfAir, so it decorates around whatever the trial already
            // built.
            hallDetails(def.trial());
        }
        // The shell is laid after the hall and replaces the shared south wall row. The trial door
        // is cut into that row further down.
        shell(layout);
        // Unknown layout names are built as gears. They still get no furnishing, because the
        // furnishing switch below only matches the literal "gears".
        switch (layout) {
            case "workshop" -> workshop();
            case "archives" -> archives();
            case "garden"   -> garden();
            case "bells"    -> bells();
            case "arena_round" -> arenaRound();
            case "foundry"  -> foundry();
            case "observatory" -> observatory();
            case "boiler"   -> boiler();
            default         -> gears();
        }
        // The round layouts skip the wall cogs, which would otherwise be placed at x ±R and ±(R-1)
        // behind their curved inner brick wall.
        if (!"garden".equals(layout) && !"arena_round".equals(layout)) chamberCogs();
        // Details come before furnishing, so the edge-row copper and brass floor is already down
        // when prop() checks for solid ground.
        chamberDetails(layout);
        // Themed furnishing — AFTER the environment, BEFORE gameplay props.
        switch (layout) {
            // Each layout lists the kits that furnish() cycles through its ten wall groups.
            // Arena_round and unknown layouts match no case and stay bare.
            case "gears" ->    furnish("workshop", "electric");
            case "workshop" -> furnish("workshop", "forge", "storage");
            case "archives" -> furnish("arcane", "storage");
            case "bells" ->    furnish("storage", "kitchen");
            case "foundry" ->  furnish("forge", "electric");
            case "observatory" -> furnish("arcane", "electric");
            case "boiler" ->   furnish("electric", "kitchen");
            case "garden" ->   { flowers(); furnish("kitchen"); }
        }
        // Non-traversal trial halls get props along their walls too.
        if (hall && !Floors.traversal(def.trial())) furnishHall("workshop", "electric", "storage", "arcane");

        // North door: sealed unless sanctuary, with a gold mark and copper accents above.
        boolean open = def != null && def.kind() == Floors.Kind.SANCTUARY;
        // A sanctuary gets an open 3x3 doorway. Every other floor, including one with no
        // definition, is closed with seal blocks.
        for (BlockPos p : door(floor))
            level.setBlock(p, open ? AIR : SpireCore.SEAL.get().defaultBlockState(), FLAGS);
        // The marks sit at Y+4, just above the three-high opening, in the north wall row.
        put(0, Y + 4, -R, GOLD);
        put(-1, Y + 4, -R, COPPER_C); put(1, Y + 4, -R, COPPER_C);

        // The stairs come after the doors. stairsUp() builds north from z = -R, and stairsDown()
        // opens the south doorway at southZ, which is the hall's far wall when a hall exists.
        stairsUp(floor);
        stairsDown(floor);
        // Trial halls with a non-traversal trial are sealed off from the chamber.
        if (hall) {
            // Traversal trials leave the chamber-to-hall doorway as air so the player can walk
            // through the hall to the south stairs. Any other trial is sealed.
            boolean sealed = !Floors.traversal(def.trial());
            for (BlockPos p : trialDoor(floor))
                level.setBlock(p, sealed ? SpireCore.SEAL.get().defaultBlockState() : AIR, FLAGS);
            // The gold mark over the hall doorway mirrors the one placed over the north door.
            put(0, Y + 4, R, GOLD);
        }
        // The sanctuary branch places the runic stone at the centre. Every other defined floor
        // gets a 5x5 dais: a copper rim on its outer rows and columns, with chiseled deepslate
        // filling the inner 3x3.
        if (def != null) {
            if (def.kind() == Floors.Kind.SANCTUARY)
                level.setBlock(runic(floor), SpireCore.RUNIC_STONE.get().defaultBlockState(), FLAGS);
            else {
                // Combat/boss floors: a trial altar on a copper dais.
                for (int dx = -2; dx <= 2; dx++)
                    for (int dz = -10; dz <= -6; dz++)
                        put(dx, Y, dz, Math.abs(dx) == 2 || dz == -6 || dz == -10
                                ? COPPER : CHISELED);
                // The altar lands at dz -8, the middle of the dais, one block above its surface.
                level.setBlock(altar(floor), SpireCore.ALTAR.get().defaultBlockState(), FLAGS);
            }
            // Gear-sync puzzle on floors that list it: in the hall when there is one.
            if (def.has("gears")) gearPuzzle(Math.max(3, def.gears()),
                    hall ? HC : -3);
        }
    }

    /** Chamber floor, ceiling and walls; round layouts get a curved brick inner wall. */
    private static void shell(String layout) {
        // Round layouts (arena and garden) get an inner ring of bricks. The square copper walls
        // still stand behind it.
        boolean round = "arena_round".equals(layout) || "garden".equals(layout);
        // The loop covers the full 23x23 square, walls included, and lays subfloor, floor and
        // ceiling for every column.
        for (int dx = -R; dx <= R; dx++)
            for (int dz = -R; dz <= R; dz++) {
                // A wall column is any cell on the outer ring, where |dx| or |dz| equals R.
                boolean wallCol = Math.abs(dx) == R || Math.abs(dz) == R;
                double d = Math.sqrt(dx * dx + dz * dz);
                // Y-1 is a solid tile underlayer so the pit-carving builders have a defined base
                // to remove.
                put(dx, Y - 1, dz, TILES);
                // floorMod keeps the checkerboard regular across negative offsets. Example: (-1,
                // 0) gives 1 and is deepslate, (-1, 1) gives 0 and is tiles.
                put(dx, Y, dz, Math.floorMod(dx + dz, 2) == 0 ? TILES : DEEP);
                // Interior ceiling cells whose dx and dz are both multiples of 5 become lit bulbs,
                // for example (5, -10). Wall-column ceilings stay basalt.
                int top = "arena_round".equals(layout) ? Y + 16 : Y + 9;
                put(dx, top, dz, !wallCol && Math.floorMod(dx, 5) == 0 && Math.floorMod(dz, 5) == 0
                        ? BULB : BASALT);
                // Walls fill every height between the floor and the ceiling. Interior columns are
                // left open unless the round ring applies.
                for (int y = Y + 1; y < top; y++) {
                    if (!wallCol) {
                        // In round layouts, interior cells farther than 10.5 from the centre
                        // become bricks. Example: (8, 8) at 11.31 is brick, while (10, 3) at 10.44
                        // stays open.
                        if (round && d > 10.5) put(dx, y, dz, BRICKS);
                        continue;
                    }
                    // Corners are chiseled copper. along runs the coordinate parallel to the wall,
                    // so each wall repeats its pattern every four blocks.
                    boolean corner = Math.abs(dx) == R && Math.abs(dz) == R;
                    int along = Math.abs(dx) == R ? dz : dx;
                    // Priority order: every fourth block is an oxidized pilaster with a chiseled
                    // cap, bulbs sit at Y+5 and Y+12 midway between pilasters, and copper bands
                    // run at Y+1, Y+8 and the top row. Random grates come next, then bricks on
                    // heights divisible by 3 and weathered copper elsewhere. Y+12 only exists
                    // under the arena's Y+16 ceiling. The random draw happens only when no earlier
                    // case applies, so the pattern shapes the random sequence.
                    BlockState s = corner ? COPPER_C
                            : Math.floorMod(along, 4) == 0 ? (y == top - 1 ? COPPER_C : COPPER_O)
                            : (y == Y + 5 || y == Y + 12) && Math.floorMod(along, 4) == 2 ? BULB
                            : (y == Y + 1 || y == top - 1 || y == Y + 8) ? COPPER
                            : y >= Y + 3 && y <= Y + 6 && Math.floorMod(along, 4) == 2 && rnd.nextInt(3) == 0
                            ? GRATE
                            : (y % 3 == 0 ? BRICKS : COPPER_W);
                    put(dx, y, dz, s);
                }
            }
    }

    /** GEARS — a copper gear inlaid in the floor, four pillars and two wall gears. */
    private static void gears() {
        // Interior cells only, so the wall ring keeps the shell's pattern.
        for (int dx = -R + 1; dx <= R - 1; dx++)
            for (int dz = -R + 1; dz <= R - 1; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                // The angle modulo 45 gives the position inside each of eight sectors. Teeth cover
                // the 24 degrees centred on each multiple of 45. Example: (7, 0) at angle 0 and
                // distance 7 is a tooth, while (6, 3) at 26.6 degrees stays floor.
                double ang = (Math.toDegrees(Math.atan2(dz, dx)) + 360) % 45.0;
                // Rings by distance: a solid copper rim from 5.0 to 6.4, teeth out to 7.6, a gold
                // hub under 1.5, and weathered spokes along the axes and diagonals inside the rim.
                if (d >= 5.0 && d < 6.4) put(dx, Y, dz, COPPER);
                else if (d >= 6.4 && d < 7.6 && (ang < 12 || ang > 33)) put(dx, Y, dz, COPPER); // teeth
                else if (d < 1.5) put(dx, Y, dz, GOLD);
                else if (d < 5.0 && (dx == 0 || dz == 0 || dx == dz || dx == -dz))
                    put(dx, Y, dz, COPPER_W);                                                 // spokes
            }
        // Four full-height pillars at (±7, ±4) frame the gear without touching its teeth, which
        // end at 7.6.
        for (int[] p : new int[][]{{-7, -4}, {7, -4}, {-7, 4}, {7, 4}}) pillar(p[0], p[1]);
        // The wall gears sit one block in from each side wall, at Y+4, centred on z 0.
        wallGear(-R + 1, Y + 4, 0); wallGear(R - 1, Y + 4, 0);
    }

    /** WORKSHOP — smithing benches, anvils and barrels on both sides, copper cross inlay. */
    private static void workshop() {
        // Six stations: dz -5, 0 and 5 on each side at x ±7. Example for side 1, dz 0: smithing
        // table at (7, 0), anvil at (8, 0), barrel at (6, 0), blast furnace at (7, 1), and a
        // two-high barrel stack at (9, 0).
        for (int dz = -5; dz <= 5; dz += 5)
            for (int side : new int[]{-1, 1}) {
                int x = side * 7;
                put(x, Y + 1, dz, Blocks.SMITHING_TABLE.defaultBlockState());
                put(x + side, Y + 1, dz, Blocks.ANVIL.defaultBlockState());
                put(x - side, Y + 1, dz, Blocks.BARREL.defaultBlockState());
                put(x, Y + 1, dz + 1, Blocks.BLAST_FURNACE.defaultBlockState());
                // stacked barrels
                put(x + side * 2, Y + 1, dz, Blocks.BARREL.defaultBlockState());
                put(x + side * 2, Y + 2, dz, Blocks.BARREL.defaultBlockState());
            }
        // Six lanterns at random spots in dx -8..8 and dz -6..6. Duplicate spots simply rewrite
        // the same column.
        for (int i = 0; i < 6; i++) hang(rnd.nextInt(17) - 8, rnd.nextInt(13) - 6);
        // A copper cross along both axes with a gold centre. It is laid after the stations, and
        // the stations stand one block above it.
        for (int dx = -9; dx <= 9; dx++) put(dx, Y, 0, COPPER);
        for (int dz = -9; dz <= 9; dz++) put(0, Y, dz, COPPER);
        put(0, Y, 0, GOLD);
    }

    /** Jump course over a pit across the chamber middle. */
    private static void parkour(boolean hard) {
        // Removes the floor and the layer under it across dz -5..5, leaving a two-deep pit 21
        // blocks wide.
        for (int dx = -R + 1; dx <= R - 1; dx++) for (int dz = -5; dz <= 5; dz++) {
            put(dx, Y, dz, AIR); put(dx, Y - 1, dz, AIR); }     // carve pit
        // solid lanes at both ends of the pit
        for (int dx = -R + 1; dx <= R - 1; dx++) {
            // The lanes at dz ±6 are the solid take-off and landing edges on either side of the
            // pit.
            put(dx, Y, 6, COPPER);
            put(dx, Y, -6, COPPER);
        }
        // The route starts on the centre line at dz 4 and advances north until it passes dz -5.
        int x = 0, z = 4, y = Y;
        while (z > -5) {
            // One pad in three is chiseled copper. On easy runs a twin pad sits one block to a
            // random side.
            BlockState s = rnd.nextInt(3) == 0 ? COPPER_C : COPPER;
            put(x, y, z, s);
            // easy runs get a second pad beside each step
            if (!hard) put(x + (rnd.nextBoolean() ? 1 : -1), y, z, s);
            // advance toward -z
            z -= hard ? 3 : 2;
            // The sideways drift is at most two blocks per step, clamped to ±8 so that pads stay
            // clear of the walls.
            x = Math.max(-R + 3, Math.min(R - 3, x + rnd.nextInt(5) - 2));
            // A pad can rise at most one block per step and never above Y+1 (easy) or Y+2 (hard),
            // but it can drop any amount. Trace: easy steps by 2 place pads at z 4, 2, 0, -2, -4.
            // Hard steps by 3 place them at 4, 1, -2.
            y = Math.min(Y + (hard ? rnd.nextInt(3) : rnd.nextInt(2)), y + 1);
        }
        // Lanterns cover dx -9..9 and dz -4..4, which puts them over the pit.
        for (int i = 0; i < 5; i++) hang(rnd.nextInt(19) - 9, rnd.nextInt(9) - 4);
    }

    /** ARCHIVES — bookshelf galleries with lecterns; pure library ambience. */
    private static void archives() {
        // Shelf rows run at dz -6, -3, 0, 3 and 6 on both sides, from |x| 4 to 9, three shelves
        // high with a dark oak cap at Y+4.
        for (int dz = -6; dz <= 6; dz += 3)
            for (int side : new int[]{-1, 1}) {
                for (int k = 4; k <= 9; k++)
                    for (int y = Y + 1; y <= Y + 4; y++) {
                        // A chiseled bookshelf faces the room centre, east on the west side. The
                        // random draw is made even for the cap layer, where its result is not
                        // used.
                        BlockState shelf = rnd.nextInt(4) == 0
                                ? Blocks.CHISELED_BOOKSHELF.defaultBlockState()
                                .setValue(BlockStateProperties.HORIZONTAL_FACING,
                                        side < 0 ? Direction.EAST : Direction.WEST)
                                : Blocks.BOOKSHELF.defaultBlockState();
                        put(side * k, y, dz,
                                y == Y + 4 ? Blocks.DARK_OAK_PLANKS.defaultBlockState() : shelf);
                    }
            }
        // reading lecterns
        put(-3, Y + 1, 3, Blocks.LECTERN.defaultBlockState());
        // The lecterns sit diagonally opposite each other, off the central plank aisle laid next.
        put(3, Y + 1, -3, Blocks.LECTERN.defaultBlockState());
        // The plank aisle along x 0 runs the length of the room between the galleries.
        for (int dz = -9; dz <= 9; dz++) put(0, Y, dz, Blocks.DARK_OAK_PLANKS.defaultBlockState());
        // Lanterns stay within dx -2..2, over the aisle and clear of the shelves.
        for (int i = 0; i < 6; i++) hang(rnd.nextInt(5) - 2, rnd.nextInt(17) - 8);
    }

    /** GARDEN — moss floor around a central fountain, azalea trees near the corners. */
    private static void garden() {
        // The loop covers radius 10 around the centre. Cells beyond 10.5 keep the shell's floor
        // under the brick ring.
        for (int dx = -10; dx <= 10; dx++)
            for (int dz = -10; dz <= 10; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                // Skipping the corners leaves them to the round shell's brick ring.
                if (d > 10.5) continue;                              // round edge
                // Bands by distance: a chiseled fountain under 2.5, water from 2.5 to 4.5, a
                // copper walk to 5.5, moss beyond.
                if (d < 2.5) put(dx, Y, dz, CHISELED);               // little fountain
                else if (d < 4.5) put(dx, Y, dz, Blocks.WATER.defaultBlockState());
                else if (d < 5.5) put(dx, Y, dz, COPPER);           // copper walk
                else put(dx, Y, dz, Blocks.MOSS_BLOCK.defaultBlockState());
                // Cover appears on roughly one outer cell in six, only where |dx| > 2. The path
                // carved next clears the centre strip regardless.
                if (d >= 5.5 && rnd.nextInt(6) == 0 && Math.abs(dx) > 2)
                    put(dx, Y + 1, dz, rnd.nextBoolean()
                            ? Blocks.MOSS_CARPET.defaultBlockState()
                            : Blocks.AZALEA.defaultBlockState());
            }
        // A three-wide deepslate path north and south of the pond. Clearing Y+1 removes any carpet
        // or azalea placed on it.
        for (int dz = -R + 1; dz <= R - 1; dz++) {          // path through the room, outside the pond
            if (Math.abs(dz) <= 4) continue;
            for (int dx = -1; dx <= 1; dx++) { put(dx, Y, dz, DEEP); put(dx, Y + 1, dz, AIR); }
        }
        // Replaces only the water rows |dz| 3..4 across the pond. Example: (0, 3) and (1, 4) at
        // 3.0 and 4.12 were water, while rows -2..2 already lie on the chiseled fountain, so the
        // crossing is continuous.
        for (int dx = -1; dx <= 1; dx++)                    // path across the pond
            for (int dz = -4; dz <= 4; dz++)
                if (Math.abs(dz) >= 3) put(dx, Y, dz, CHISELED);
        // Four trees at (±7, ±6), each with a three-block trunk topped by leaves.
        for (int[] p : new int[][]{{-7, -6}, {7, -6}, {-7, 6}, {7, 6}}) {
            for (int y = Y + 1; y <= Y + 3; y++) put(p[0], y, p[1], Blocks.DARK_OAK_LOG.defaultBlockState());
            BlockState leaves = Blocks.FLOWERING_AZALEA_LEAVES.defaultBlockState()
                    .setValue(LeavesBlock.PERSISTENT, true);
            // Leaves fill a diamond of Manhattan radius 3 centred one block above the trunk top,
            // and only into air. PERSISTENT is set so they do not decay away from a log.
            for (int a = -2; a <= 2; a++) for (int b = -2; b <= 2; b++) for (int y = Y + 4; y <= Y + 6; y++)
                if (Math.abs(a) + Math.abs(b) + Math.abs(y - Y - 5) <= 3 && get(p[0]+a, y, p[1]+b).isAir())
                    put(p[0] + a, y, p[1] + b, leaves);
        }
    }

    /** BELLS — ceiling bells on chains, copper floor studs and two pillars. */
    private static void bells() {
        // Grid of dx -8..8 step 4 by dz -6, 0, 6, skipping the positions with |dx| ≤ 2 at dz -6.
        // That skips only (0, -6), over the altar dais, which leaves 14 bells.
        for (int dx = -8; dx <= 8; dx += 4)
            for (int dz = -6; dz <= 6; dz += 6)
                if (Math.abs(dx) > 2 || dz != -6) {
                    put(dx, Y + 8, dz, CHAIN);
                    put(dx, Y + 7, dz, CHAIN);
                    put(dx, Y + 6, dz, Blocks.BELL.defaultBlockState()
                            .setValue(BellBlock.ATTACHMENT, BellAttachType.CEILING));
                }
        // A copper stud at every interior cell whose dx and dz are both multiples of 4.
        for (int dx = -R + 1; dx <= R - 1; dx++)
            for (int dz = -R + 1; dz <= R - 1; dz++)
                if (Math.floorMod(dx, 4) == 0 && Math.floorMod(dz, 4) == 0) put(dx, Y, dz, COPPER);
        // Two pillars at x ±9 on the centre row, inside the bell grid.
        pillar(-R + 2, 0); pillar(R - 2, 0);
    }

    /** MAZE — copper wall labyrinth carved by a recursive backtracker on 2-block cells. */
    private static void maze() {
        // A solid wall block over x -9..9 and z -5..7, three blocks of passage height plus a
        // chiseled cap at Y+4, in which the maze is carved.
        int minX = -9, maxX = 9, minZ = -5, maxZ = 7;
        for (int dx = minX; dx <= maxX; dx++)
            for (int dz = minZ; dz <= maxZ; dz++)
                for (int y = Y + 1; y <= Y + 4; y++)
                    put(dx, y, dz, y == Y + 4 ? COPPER_C : (rnd.nextInt(8) == 0 ? GRATE : COPPER_W));
        // Cells sit at even offsets from minX and minZ, giving 10 by 7 cells. Cell (cx, cz) lies
        // at (minX + 2cx, minZ + 2cz), and the odd positions between cells are walls.
        int cw = (maxX - minX) / 2 + 1, chh = (maxZ - minZ) / 2 + 1;
        boolean[][] seen = new boolean[cw][chh];
        ArrayDeque<int[]> stack = new ArrayDeque<>();
        // The start cell (5, 6) maps to block (1, 7), on the southernmost cell row.
        int sx = cw / 2, sz = chh - 1; // start on the centre line
        seen[sx][sz] = true; stack.push(new int[]{sx, sz});
        carve(minX, minZ, sx, sz);
        int[][] dirs = {{1,0},{-1,0},{0,1},{0,-1}};
        // Depth-first backtracker: look at the top cell, pick a random unvisited neighbour, carve
        // it and the wall between, and push it. A dead end is popped. Every cell gets visited, and
        // each pair of cells ends up joined by exactly one route.
        while (!stack.isEmpty()) {
            int[] cur = stack.peek();
            List<int[]> next = new ArrayList<>();
            for (int[] d : dirs) {
                int nx = cur[0] + d[0], nz = cur[1] + d[1];
                if (nx >= 0 && nz >= 0 && nx < cw && nz < chh && !seen[nx][nz]) next.add(new int[]{nx, nz});
            }
            if (next.isEmpty()) { stack.pop(); continue; }
            int[] n = next.get(rnd.nextInt(next.size()));
            seen[n[0]][n[1]] = true;
            carve(minX, minZ, n[0], n[1]);
            // carve the wall between
            int wx = minX + cur[0] + n[0], wz = minZ + cur[1] + n[1];
            for (int y = Y + 1; y <= Y + 3; y++) put(wx, y, wz, AIR);
            stack.push(n);
        }
        // openings at both ends of the centre line
        for (int y = Y + 1; y <= Y + 3; y++) {
            // The openings cut through the centre column at both the north and south faces, plus
            // one block beyond each face.
            put(0, y, maxZ + 1, AIR);
            put(0, y, maxZ, AIR);
            put(0, y, minZ, AIR);
            put(0, y, minZ - 1, AIR);
        }
        // replace most ceiling bulbs with basalt
        for (int dx = -R + 1; dx <= R - 1; dx++) for (int dz = -R + 1; dz <= R - 1; dz++)
            if (get(dx, Y + 9, dz).is(Blocks.WAXED_COPPER_BULB) && Math.floorMod(dx + dz, 10) != 0)
                put(dx, Y + 9, dz, BASALT);
    }
    /**
     * Clears three blocks above the cell, leaving the Y+4 cap as the maze's ceiling band.
     */
    private static void carve(int minX, int minZ, int cx, int cz) {
        for (int y = Y + 1; y <= Y + 3; y++) put(minX + cx * 2, y, minZ + cz * 2, AIR);
    }

    /** ARENA — round floor with gold rim and seams, four tall pillars. */
    private static void arenaRound() {
        // Interior cells only. Those farther than 10.5 are skipped, so the round brick ring keeps
        // its floor.
        for (int dx = -R + 1; dx <= R - 1; dx++)
            for (int dz = -R + 1; dz <= R - 1; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > R - 0.5) continue;
                // The angle modulo 30 divides the floor into twelve sectors. Seams are the 10
                // degrees centred on each sector boundary.
                double ang = (Math.toDegrees(Math.atan2(dz, dx)) + 360) % 30.0;
                BlockState s;
                // Bands by distance: gold rim over 9.3, copper from 8.4 to 9.3, gold seams past
                // 6.8, a gold hub under 1.5. Two blackstone paths run out from the hub, north over
                // dz -1..-6 and east over dx 1..4, and quartz fills the rest.
                if (d > R - 1.7) s = GOLD;                       // outer rim
                else if (d > R - 2.6) s = COPPER;
                else if (d > 6.8 && (ang < 5 || ang > 25)) s = GOLD; // radial seams
                else if (d < 1.5) s = GOLD;               // hub
                else if ((dx == 0 && dz < 0 && dz > -7) || (dz == 0 && dx > 0 && dx < 5))
                    s = Blocks.POLISHED_BLACKSTONE.defaultBlockState(); // dark paths from the hub
                else s = Blocks.SMOOTH_QUARTZ.defaultBlockState();
                put(dx, Y, dz, s);
            }
        // four tall pillars on the diagonals
        for (int k = 0; k < 4; k++) {
            // The diagonals at radius 8 round to (±6, ±6), since cos 45° × 8 ≈ 5.66.
            double a = Math.toRadians(45 + k * 90);
            int px = (int) Math.round(Math.cos(a) * 8), pz = (int) Math.round(Math.sin(a) * 8);
            // Pillars rise fifteen blocks to just under the Y+16 arena ceiling. Heights divisible
            // by 5 get bulbs, which lands on Y+6 and Y+11. Y+1 is a chiseled cap even though it is
            // also divisible by 5.
            for (int y = Y + 1; y <= Y + 15; y++)
                put(px, y, pz, y == Y + 1 || y == Y + 15 ? COPPER_C : (y % 5 == 0 ? BULB : DEEP));
        }
    }

    /**
     * Eight blocks tall, so the top cap meets the standard Y+9 chamber ceiling. It has a bulb at
     * Y+5.
     */
    private static void pillar(int dx, int dz) {
        for (int y = Y + 1; y <= Y + 8; y++)
            put(dx, y, dz, y == Y + 1 || y == Y + 8 ? COPPER_C : (y == Y + 5 ? BULB : DEEP));
    }
    /**
     * The chain hangs one to four blocks down from Y+8, just under the ceiling, so the lantern
     * ends between Y+7 and Y+4.
     */
    private static void hang(int dx, int dz) {
        int len = 1 + rnd.nextInt(4);
        for (int k = 0; k < len; k++) put(dx, Y + 8 - k, dz, CHAIN);
        put(dx, Y + 8 - len, dz, LANTERN_H);
    }

    /** Copper gear set into the wall plane x = dx, rims showing. */
    private static void wallGear(int dx, int cy, int cz) {
        // a runs along z and b along y, in the plane x = dx. The loop reaches ±4 so that teeth out
        // to distance 4.3 fit.
        int rad = 3;
        for (int a = -rad - 1; a <= rad + 1; a++) for (int b = -rad - 1; b <= rad + 1; b++) {
            double d = Math.sqrt(a * a + b * b);
            // Same eight-sector tooth rule as the floor gear: teeth sit within 12 degrees of each
            // multiple of 45.
            double ang = (Math.toDegrees(Math.atan2(b, a)) + 360) % 45.0;
            // Rim cells lie in 1.8 < d ≤ 3 and teeth in 3 < d ≤ 4.3. Example: (a 4, b 0) at angle
            // 0 is a tooth. The gold hub is only the centre cell, d < 1.2.
            boolean tooth = d > rad && d <= rad + 1.3 && (ang < 12 || ang > 33);
            if (tooth || (d > rad - 1.2 && d <= rad)) put(dx, cy + b, cz + a, COPPER);
            else if (d < 1.2) put(dx, cy + b, cz + a, GOLD);
            else if (d <= rad && (a == 0 || b == 0)) put(dx, cy + b, cz + a, COPPER_W);
        }
    }

    /**
     * The gear-sync puzzle: n gear blocks on chiseled-copper pedestals along x at row z.
     * The board is scrambled by random clicks, each turning a gear and its neighbours.
     */
    private static void gearPuzzle(int n, int z) {
        // Gears stand two blocks apart, centred on x 0. Example: n 3 puts them at -2, 0 and 2.
        int start = -(n - 1);
        int[] rot = new int[n];
        // Two or three scramble clicks, plus one more for every three strate of the value
        // Floors.strate returns here.
        int clicks = 2 + rnd.nextInt(2) + Floors.strate(Math.max(1, ox / SPACING)) / 3;
        // Each click rotates the chosen gear and its neighbours by three quarters, which is one
        // quarter back (mod 4). End gears have only one neighbour.
        for (int k = 0; k < clicks; k++) {
            int i = rnd.nextInt(n);
            for (int j = i - 1; j <= i + 1; j++)
                if (j >= 0 && j < n) rot[j] = (rot[j] + 3) % 4;
        }
        // never hand out an already-solved board
        boolean allZero = true; for (int r : rot) if (r != 0) allZero = false;
        // Setting gears 0 and 1 to 3 is exactly one click on gear 0, so the forced board is still
        // reachable by clicks. n is at least 3 at the only call, so index 1 exists.
        if (allZero) { rot[0] = 3; rot[1] = 3; }
        // Each gear block stands on a chiseled copper pedestal, with ROT holding its scrambled
        // rotation.
        for (int i = 0; i < n; i++) {
            int x = start + i * 2;
            put(x, Y, z, COPPER_C);
            put(x, Y + 1, z, SpireCore.GEAR_PUZZLE.get().defaultBlockState()
                    .setValue(GearPuzzleBlock.ROT, rot[i]));
        }
    }

    /**
     * Repeats gearPuzzle's Math.max(3, n) and its row choice (HC with a hall, -3 without), so the
     * two must change together. Example: n 4 in a hall floor gives offset (-3, 1, 26).
     */
    public static BlockPos firstGear(int floor, int n) {
        return center(floor).offset(-(Math.max(3, n) - 1), 1, hasHall(floor) ? HC : -3);
    }

    /* ===================== HALL variants (z 11..41) ===================== */

    private static void hallShell() {
        // The hall runs x -15..15 and z 11..41. Its z = 11 row is the chamber's south wall, and
        // the chamber shell rewrites it later.
        for (int dx = -RT; dx <= RT; dx++)
            for (int dz = R; dz <= R + 30; dz++) {   // z 11..41
                // The far wall at z 41 and the side walls at x ±15 get wall blocks. The shared z
                // 11 row does too, until the chamber shell replaces it.
                boolean wallCol = Math.abs(dx) == RT || dz == R || dz == R + 30;
                put(dx, Y - 1, dz, TILES);
                // % can give -1 for negative odd sums, which still tests non-zero, so the
                // checkerboard stays regular.
                put(dx, Y, dz, (dx + dz) % 2 == 0 ? TILES : DEEP);
                // Ceiling bulbs sit on interior cells where dx and dz - HC are both multiples of
                // 5, for example (0, 26) and (5, 21). Walls get plain basalt.
                put(dx, HTOP, dz, wallCol || Math.floorMod(dx, 5) != 0 || Math.floorMod(dz - HC, 5) != 0
                        ? BASALT : BULB);
                // The hall walls repeat every five blocks, with bulbs at Y+5 and Y+9 and bands at
                // Y+1, Y+7 and the top row. Unlike the chamber shell they use no random draws.
                for (int y = Y + 1; y < HTOP; y++) {
                    if (!wallCol) continue;
                    int along = Math.abs(dx) == RT ? dz : dx;
                    // Only the four hall corners get chiseled caps. Every fifth block along a wall
                    // is an oxidized pilaster.
                    BlockState st = Math.abs(dx) == RT && (dz == R || dz == R + 30) ? COPPER_C
                            : Math.floorMod(along, 5) == 0 ? (y == HTOP - 1 ? COPPER_C : COPPER_O)
                            : (y == Y + 5 || y == Y + 9) && Math.floorMod(along, 5) == 2 ? BULB
                            : (y == Y + 1 || y == HTOP - 1 || y == Y + 7) ? COPPER
                            : (y % 3 == 0 ? BRICKS : COPPER_W);
                    put(dx, y, dz, st);
                }
            }
    }

    /** Hall arena: toothed copper ring around a gold hub, pillars and lanterns. */
    private static void hallArena() {
        // Interior hall cells. rz measures z from the hall centre HC, so the ring is centred in
        // the hall.
        for (int dx = -RT + 1; dx < RT; dx++)
            for (int dz = R + 1; dz < R + 30; dz++) {
                int rz = dz - HC;
                double d = Math.sqrt(dx * dx + rz * rz);
                // Sectors of 30 degrees give twelve teeth, each 16 degrees wide, with teeth
                // between distances 9.4 and 10.6 and a solid ring from 8.0 to 9.4.
                double ang = (Math.toDegrees(Math.atan2(rz, dx)) + 360) % 30.0;
                if (d >= 8.0 && d < 9.4) put(dx, Y, dz, COPPER);
                else if (d >= 9.4 && d < 10.6 && (ang < 8 || ang > 22)) put(dx, Y, dz, COPPER);
                else if (d < 2.0) put(dx, Y, dz, GOLD);
            }
        // Six pillars: four at (±10, ±9) around the ring and two on the centre line at 11 north
        // and south of HC.
        for (int[] p : new int[][]{{-10, -9}, {10, -9}, {-10, 9}, {10, 9}, {0, -11}, {0, 11}})
            hallPillar(p[0], HC + p[1]);
        // Eight lanterns anywhere within ±12 in x and ±12 of HC in z.
        for (int i = 0; i < 8; i++) hangHall(rnd.nextInt(25) - 12, HC + rnd.nextInt(25) - 12);
    }

    /** moving parts: {kind, worldX, worldY, worldZ, then kind-specific values} */
    public static final List<int[]> MOVERS = new ArrayList<>();

    /** Puzzle state of the current trial hall, set by its builder. */
    public static int[] PUZZLE;
    /** Cells taken by the parkour route; new steps keep clear of them. */
    private static final Set<Long> RESERVED = new HashSet<>();
    /**
     * Packs a relative cell into one long: x + 64 in the high bits, y in 16 bits from bit 20, z +
     * 64 in the low 20 bits. Example: key(1, 65, 20) = 65 << 40 | 65 << 20 | 84.
     */
    private static long key(int x, int y, int z) { return (long) (x + 64) << 40 | (long)(y & 0xFFFF) << 20 | (z + 64); }

    /** Random parkour pad block. */
    private static BlockState plat() { return rnd.nextInt(3) == 0 ? COPPER_C : rnd.nextInt(4) == 0 ? CreateBlocks.copperCasing() : COPPER; }

    /**
     * The course runs north from the south lane to the chamber-side lane over a pit. RESERVED
     * records every cell the route uses so later steps keep their head room clear.
     */
    private static void hallParkour(int strate, boolean clockwork) {
        // The pit spans z0 = 15 to z1 = 36. The route starts on the lane at 37 and finishes near
        // 16.
        RESERVED.clear(); int z0 = R + 4, z1 = 2 * R + 14;
        // Removes two layers across the hall interior between the lanes.
        for (int dx = -RT + 1; dx < RT; dx++) for (int dz = z0; dz <= z1; dz++) { put(dx, Y, dz, AIR); put(dx, Y - 1, dz, AIR); }
        // solid lanes at both ends of the pit
        for (int dx = -RT + 1; dx < RT; dx++) { put(dx, Y, z1 + 1, COPPER); put(dx, Y, z0 - 1, COPPER); }
        // The start x is random in -4..4. The first heading points toward the farther wall: x ≥ 0
        // heads west.
        int x = rnd.nextInt(9) - 4, y = Y, z = z1 + 1, sx = x >= 0 ? -1 : 1;
        // The chance of a special segment (mover, tic-tac pads or elevator) grows by 4 points per
        // strate from 22%, and is 65% for clockwork runs.
        double special = clockwork ? .65 : .22 + strate * 0.04; int guard = 0;
        // Steps continue until the route is within three blocks of z0, with a cap of 90
        // iterations.
        while (z > z0 + 3 && guard++ < 90) {
            // A special segment is only tried while z > 22, which leaves room for its track and
            // landing. The chance is 0.22 + 0.04 per strate, for example 0.42 at strate 5, and
            // 0.65 for clockwork runs.
            if (rnd.nextDouble() < special && z > z0 + 7) {
                int k = rnd.nextInt(3);
                // Each special returns the new position and heading, or null when its cells are
                // not free.
                int[] r = k == 0 ? mover(x, y, z, sx, strate, z0) : k == 1 ? ticTac(x, y, z, sx, strate) : elevator(x, y, z, sx, strate);
                // On null the loop falls through to an ordinary jump in the same iteration, so
                // every pass advances the route.
                if (r != null) { x = r[0]; y = r[1]; z = r[2]; sx = r[3]; continue; }
            }
            // jump() always returns a position, using its forced step when no try fits.
            int[] n = jump(x, y, z, sx, strate, z0);
            x = n[0]; y = n[1]; z = n[2]; sx = n[3];
            // The pad is reserved right away so later free() checks keep clear of it.
            put(x, y, z, plat()); RESERVED.add(key(x, y, z));
        }
        // The finish pad is clamped to Y or Y+1, so the last jump can be made at any height the
        // route reached.
        int fy = Math.max(Y, Math.min(y, Y + 1));
        // The finish sits at z 16, one block from the pit edge. The lane at z 14 is reached across
        // the gap at 15.
        put(x, fy, z0 + 1, COPPER_C);      // finish pad
        // On strate 0 a second pad fills z 15, so the finish joins the lane without a jump.
        if (strate == 0) put(x, fy, z0, COPPER); // wider finish on the first strate
        // Ten lanterns over the whole pit span.
        for (int i = 0; i < 10; i++) hangHall(rnd.nextInt(27) - 13, z0 + rnd.nextInt(z1 - z0));
    }

    /**
     * Rejects cells outside x ±13, z0..36 or Y..Y+7.
     */
    private static boolean free(int x, int y, int z, int z0) {
        if (Math.abs(x) > RT - 2 || z < z0 || z > 2 * R + 14 || y < Y || y > Y + 7) return false;
        // No reserved cell may sit from two below to three above, so a new pad never blocks the
        // head room of an existing pad or sits right under one.
        for (int k = -2; k <= 3; k++) if (RESERVED.contains(key(x, y + k, z))) return false;
        // The pad cell and the two above it must still be air in the world, which also keeps pads
        // out of walls and earlier structures.
        return get(x, y, z).isAir() && get(x, y + 1, z).isAir() && get(x, y + 2, z).isAir();
    }

    /**
     * Up to 60 random tries for a reachable next pad, each trying a height change, an offset and a
     * distance band.
     */
    private static int[] jump(int x, int y, int z, int sx, int strate, int z0) {
        for (int tries = 0; tries < 60; tries++) {
            // near the finish step back down to floor level
            int dy;
            // Within nine blocks of the finish the route only steps down toward floor level, or
            // stays level.
            if (z < z0 + 9) dy = y > Y ? -1 : 0;
            else { double r = rnd.nextDouble(); dy = r < .38 && y < Y + 5 ? 1 : r < .62 && y > Y ? -1 : r < .68 && y > Y + 2 ? -2 : 0; }
            // Upward jumps allow the shortest reach and drops the longest. Example: dx 3 with dz
            // -1 is 3.16, which is valid level on strate 0 (2.9..4.0) but too short on later
            // strate (3.2..4.4).
            double maxD = dy > 0 ? (strate == 0 ? 3.2 : 3.6) : dy == 0 ? (strate == 0 ? 4.0 : 4.4) : 4.8;
            // The minimum distance keeps jumps from being trivial steps.
            double minD = dy > 0 ? 2.2  : (strate == 0 ? 2.9  : 3.2);
            // Turn back across the hall near the side walls, or after many failed tries.
            int dx, dz, nsx = sx;
            // A turn happens when two more blocks sideways would pass x ±13, or after 40 failed
            // tries.
            boolean turn = Math.abs(x + sx * 2) > RT - 2 || tries > 40;
            if (turn) {
                dx = rnd.nextInt(3) - 1;
                // A turn moves three north, or four with probability strate/10, and reverses the
                // heading.
                dz = -3 - (rnd.nextInt(10) < strate ? 1 : 0);
                nsx = -sx;
            } else {
                // Normal steps move one to four blocks sideways and zero to two north. They never
                // move back south.
                dx = sx * (1 + rnd.nextInt(4));
                dz = -rnd.nextInt(3);  // drift north, never back
            }
            // The distance is the horizontal length only. The height change is handled by the band
            // chosen above.
            double d = Math.sqrt(dx * dx + dz * dz);
            if (d < minD || d > maxD) continue;
            // A candidate that fits the band but lands on a blocked or reserved cell costs one
            // try.
            if (!free(x + dx, y + dy, z + dz, z0)) continue;
            return new int[]{x + dx, y + dy, z + dz, nsx};
        }
        // The fallback moves three north, one lower (not below Y), and reverses the heading
        // without a free() check.
        return new int[]{x, Math.max(Y, y - 1), z - 3, -sx}; // forced step north
    }

    /**
     * Track length is five to seven, plus one from strate 3. The period shortens with strate down
     * to 9.
     */
    private static int[] mover(int x, int y, int z, int sx, int strate, int z0) {
        // A sideways track is tried first, on the row one north of the current pad, starting three
        // blocks along the heading.
        int len = 5 + rnd.nextInt(3) + (strate >= 3 ? 1 : 0), period = Math.max(9, 17 - strate);
        // end is the last track cell. The landing pad sits three past it.
        int start = x + sx * 3, end = start + sx * (len - 1);
        int nz = z - 1;
        // The landing must be within x ±13, and every track cell must pass free().
        boolean ok = Math.abs(end + sx * 3) <= RT - 2;
        for (int k = 0; ok && k < len; k++) ok = free(start + sx * k, y, nz, z0);
        // No blocks are placed on the track here. Its cells are reserved, and only the chiseled
        // landing pad is placed.
        if (ok && free(end + sx * 3, y, nz, z0)) {
            // Entry layout: kind 7, world start x, y and world z, direction x and z, length,
            // period.
            MOVERS.add(new int[]{7, ox + start, y, oz + nz, sx, 0, len, period});
            for (int k = 0; k < len; k++) RESERVED.add(key(start + sx * k, y, nz));
            put(end + sx * 3, y, nz, COPPER_C); RESERVED.add(key(end + sx * 3, y, nz));
            return new int[]{end + sx * 3, y, nz, sx};
        }
        // otherwise run the mover north along -Z
        int zs = z - 3, ze = zs - (len - 1);
        // The northward track starts three north of the pad. It gives up when its landing would
        // come within one block of z0.
        if (ze - 3 < z0 + 1) return null;
        for (int k = 0; k < len; k++) if (!free(x, y, zs - k, z0)) return null;
        if (!free(x, y, ze - 3, z0)) return null;
        // Direction z is -1 for the northward track. The heading is flipped on return so the next
        // steps sweep back.
        MOVERS.add(new int[]{7, ox + x, y, oz + zs, 0, -1, len, period});
        for (int k = 0; k < len; k++) RESERVED.add(key(x, y, zs - k));
        // The landing pad is placed and reserved like the sideways case.
        put(x, y, ze - 3, COPPER_C); RESERVED.add(key(x, y, ze - 3));
        return new int[]{x, y, ze - 3, -sx};
    }

    /**
     * Two pads registered as kinds 1 and 2 share one period, which shortens by 2 per strate down
     * to 14. z0 here equals hallParkour's value of 15.
     */
    private static int[] ticTac(int x, int y, int z, int sx, int strate) {
        int period = Math.max(14, 32 - strate * 2), z0 = R + 4;
        // two alternating platforms, then a landing pad
        int ax = x + sx * 3, az = z - rnd.nextInt(2), bx = ax + sx * 3, bz = az - rnd.nextInt(2);
        // Pads step three sideways each and may shift up to one row north, then a plain landing
        // pad follows.
        int nx = bx + sx * 3, nz = bz - rnd.nextInt(2);
        // All three cells must be free. Otherwise a straight line north is tried: a at z-3, b one
        // sideways at z-6, landing at z-9.
        if (!free(ax, y, az, z0) || !free(bx, y, bz, z0) || !free(nx, y, nz, z0)) {
            // fallback: straight line north
            ax = x; az = z - 3; bx = x + sx; bz = z - 6; nx = bx; nz = z - 9;
            // When the fallback does not fit either, the caller makes a normal jump instead.
            if (!free(ax, y, az, z0) || !free(bx, y, bz, z0) || !free(nx, y, nz, z0)) return null;
        }
        // Only the two timed pads are registered. The landing pad needs no entry.
        MOVERS.add(new int[]{1, ox + ax, y, oz + az, 0, 0, 0, period});
        MOVERS.add(new int[]{2, ox + bx, y, oz + bz, 0, 0, 0, period});
        // The two pads get different casings so they can be told apart.
        put(ax, y, az, CreateBlocks.copperCasing());
        put(bx, y, bz, CreateBlocks.andesiteCasing());
        put(nx, y, nz, plat()); RESERVED.add(key(ax, y, az)); RESERVED.add(key(bx, y, bz)); RESERVED.add(key(nx, y, nz));
        // The landing pad and both timed pads are reserved. The heading is unchanged.
        return new int[]{nx, y, nz, sx};
    }

    /**
     * A vertical lift of height 3, placed three sideways and one north of the current pad.
     */
    private static int[] elevator(int x, int y, int z, int sx, int strate) {
        int z0 = R + 4, h = 3;
        // The lift goes up when the top stays at or below Y+7 and either the pad is low (≤ Y+2) or
        // a coin flip says so. Otherwise it goes down.
        boolean up = y + h <= Y + 7 && (y <= Y + 2 || rnd.nextBoolean());
        // base is the lower end of the shaft. A downward lift that would go under the floor
        // returns null.
        int base = up ? y : y - h;
        if (base < Y) return null;
        // ny is where the rider leaves: the top when going up, the base when going down.
        int ex = x + sx * 3, ez = z - 1; int top = base + h, ny = up ? top : base;
        int nx = ex + sx * 3, nz = ez - 1;
        // The landing sits three further sideways and one north. If that would pass x ±13, it
        // moves to three north of the shaft instead.
        if (Math.abs(nx) > RT - 2) { nx = ex; nz = ez - 3; }
        // Every shaft cell above the base must be free. The base itself is checked in the next
        // line together with the landing.
        for (int k = 0; k <= h; k++) if (!free(ex, base + k, ez, z0) && k != 0) return null;
        if (!free(ex, base, ez, z0) || !free(nx, ny, nz, z0)) return null;
        // The entry records kind 4, the base cell, the span h + 1 = 4 and a period shortening with
        // strate down to 8.
        MOVERS.add(new int[]{4, ox + ex, base, oz + ez, 0, 0, h + 1, Math.max(8, 16 - strate)});
        for (int k = 0; k <= h; k++) RESERVED.add(key(ex, base + k, ez));
        // The casing starts at the end the rider boards: the base for a lift going up, the top for
        // one going down.
        put(ex, up ? base : top, ez, CreateBlocks.brassCasing());
        put(nx, ny, nz, plat()); RESERVED.add(key(nx, ny, nz));
        // Example: x 2, y Y, sx 1 goes up. The shaft is (5, Y..Y+3, z-1) and the landing (8, Y+3,
        // z-2). |8| ≤ 10, so the heading is kept.
        return new int[]{nx, ny, nz, Math.abs(nx) > RT - 5 ? -sx : sx};
    }

    /** Wall fans blowing across the hall, each a column of three fans. */
    private static void sideFans(int z0, int z1, int count) {
        // Each fan column sits at a random z inside z0..z1 on a randomly chosen side wall.
        for (int i = 0; i < count; i++) {
            int z = z0 + 2 + rnd.nextInt(Math.max(1, z1 - z0 - 3));
            boolean west = rnd.nextBoolean();
            // dir points into the hall, so the fans sit one block inside the wall and blow across
            // it.
            int wx = west ? -RT : RT, dir = west ? 1 : -1;
            for (int y = Y + 1; y <= Y + 5; y += 2)
                fan(wx + dir, y, z, dir, 0, 28, 7);
            for (int y = Y + 2; y <= Y + 6; y += 2)
                put(wx + dir, y, z, CreateBlocks.andesiteCasing());
        }
    }

    /** Encased fan driven by a creative motor behind it; registers its push zone in MOVERS. */
    private static void fan(int x, int y, int z, int dx, int dz, int range, int strength) {
        // The facing comes from the push direction. Only one of dx and dz is expected to be
        // non-zero.
        Direction d = dx > 0 ? Direction.EAST
                : dx < 0 ? Direction.WEST
                : dz > 0 ? Direction.SOUTH : Direction.NORTH;
        // The motor goes one block behind the fan, on the side away from the push.
        put(x - dx, y, z - dz, CreateBlocks.facing("creative_motor", d, COPPER_C));
        // The fan block faces the push direction at the given cell.
        put(x, y, z, CreateBlocks.facing("encased_fan", d, Blocks.WAXED_COPPER_GRATE.defaultBlockState()));
        // case the air above the fan and its motor up to the ceiling
        for (int yy = y + 1; yy < HTOP; yy++) {
            // Air above the fan and the motor is cased up to the ceiling. A fan placed higher in
            // the same column later replaces the casing at its own height with put().
            putIfAir(x, yy, z, CreateBlocks.andesiteCasing());
            putIfAir(x - dx, yy, z - dz, CreateBlocks.andesiteCasing());
        }
        // The push zone starts one block in front of the fan. Its entry holds kind 3, the
        // direction, the range and the strength.
        MOVERS.add(new int[]{3, ox + x + dx, y, oz + z + dz, dx, dz, range, strength});
    }

    /**
     * The hall interior from x -14 to 14 and z 12 to 36 is filled with walls up to the ceiling
     * before carving.
     */
    private static void hallMaze() {
        // maxZ 36 leaves the rows from 37 north to the far wall open as an exit area.
        int minX = -14, maxX = 14, minZ = R + 1, maxZ = 2 * R + 14;
        for (int dx = minX; dx <= maxX; dx++)
            for (int dz = minZ; dz <= maxZ; dz++) {
                for (int y = Y + 1; y < HTOP; y++)
                    put(dx, y, dz, y == Y + 4 ? COPPER_C : (rnd.nextInt(9) == 0 ? GRATE : COPPER_W));
            }
        // recursive backtracker on 2-block cells, offset by one from minX/minZ
        int cw = (maxX - minX) / 2, chh = (maxZ - minZ) / 2;
        // Cells are offset by one block: (cx, cz) sits at (-13 + 2cx, 13 + 2cz) on a 14 by 12
        // grid.
        boolean[][] seen = new boolean[cw][chh];
        ArrayDeque<int[]> stack = new ArrayDeque<>();
        // The start cell (7, 11) maps to block (1, 35) at the south end.
        int sx = cw / 2, sz = chh - 1;
        seen[sx][sz] = true; stack.push(new int[]{sx, sz});
        carveHall(minX, minZ, sx, sz);
        int[][] dirs = {{1,0},{-1,0},{0,1},{0,-1}};
        while (!stack.isEmpty()) {
            int[] cur = stack.peek(); List<int[]> next = new ArrayList<>();
            for (int[] d : dirs) { int nx = cur[0]+d[0], nz = cur[1]+d[1];
                if (nx >= 0 && nz >= 0 && nx < cw && nz < chh && !seen[nx][nz]) next.add(new int[]{nx,nz}); }
            if (next.isEmpty()) { stack.pop(); continue; }
            int[] n = next.get(rnd.nextInt(next.size())); seen[n[0]][n[1]] = true;
            carveHall(minX, minZ, n[0], n[1]);
            // The wall between two cells is their midpoint, with the same plus-one offset as the
            // cells.
            int wx = minX + 1 + cur[0] + n[0], wz = minZ + 1 + cur[1] + n[1];
            for (int y = Y + 1; y <= Y + 3; y++) put(wx, y, wz, AIR);
            stack.push(n);
        }
        // open the exits at both ends
        int ex = minX + 1 + sx * 2;
        // The south exit opens at the start column (x 1) on row 36. The north exit row 12 is
        // opened from x 0 to the start column.
        for (int y = Y + 1; y <= Y + 3; y++) { put(ex, y, maxZ, AIR);
            for (int dx = Math.min(ex, 0); dx <= Math.max(ex, 0); dx++) put(dx, y, minZ, AIR); }
        // Ceiling bulbs are kept only where dx + dz is a multiple of 15. The rest become basalt to
        // darken the maze.
        for (int dx = -RT; dx <= RT; dx++) for (int dz = R; dz <= R + 30; dz++)
            if (get(dx, HTOP, dz).is(Blocks.WAXED_COPPER_BULB) && Math.floorMod(dx + dz, 15) != 0)
                put(dx, HTOP, dz, BASALT);
    }
    /**
     * Clears three blocks of passage. The Y+4 chiseled band and the walls above it stay.
     */
    private static void carveHall(int minX, int minZ, int cx, int cz) {
        for (int y = Y + 1; y <= Y + 3; y++) put(minX + 1 + cx * 2, y, minZ + 1 + cz * 2, AIR);
    }

    private static void hallGears() {
        // ceiling bells
        for (int dx = -12; dx <= 12; dx += 4)
            for (int dz : new int[]{HC - 8, HC + 8}) {
                // Fourteen bells, seven across each of two rows at HC ± 8, hanging on two chains
                // from the ceiling.
                put(dx, HTOP - 1, dz, CHAIN); put(dx, HTOP - 2, dz, CHAIN);
                put(dx, HTOP - 3, dz, Blocks.BELL.defaultBlockState()
                        .setValue(BellBlock.ATTACHMENT, BellAttachType.CEILING));
            }
        // the central lane
        int cz = HC;
        // A five-wide lane across the hall at HC, edged with copper on its outer rows.
        for (int dx = -RT + 1; dx < RT; dx++)
            for (int dz = cz - 2; dz <= cz + 2; dz++)
                put(dx, Y, dz, Math.abs(dz - cz) == 2 ? COPPER : DEEP);
        // Pillars at (±12, HC ± 12), close to the hall corners.
        for (int[] p : new int[][]{{-12,-12},{12,-12},{-12,12},{12,12}})
            hallPillar(p[0], cz + p[1]);
        // Radius-4 gears on both side walls at x ±14, y Y+6, centred on the lane.
        wallGearHall(-RT + 1, Y + 6, cz); wallGearHall(RT - 1, Y + 6, cz);
    }

    /**
     * Runs the full hall height with chiseled caps at Y+1 and HTOP-1, and a bulb at Y+6.
     */
    private static void hallPillar(int dx, int dz) {
        for (int y = Y + 1; y < HTOP; y++)
            put(dx, y, dz, y == Y + 1 || y == HTOP - 1 ? COPPER_C : (y == Y + 6 ? BULB : DEEP));
    }
    /**
     * Chains of one to five hang from just under the hall ceiling, so the lantern ends between
     * HTOP-2 and HTOP-6.
     */
    private static void hangHall(int dx, int dz) {
        int len = 1 + rnd.nextInt(5);
        for (int k = 0; k < len; k++) put(dx, HTOP - 1 - k, dz, CHAIN);
        put(dx, HTOP - 1 - len, dz, LANTERN_H);
    }
    /**
     * Same rim, tooth and spoke rules as wallGear, with radius 4. Teeth reach 5.3, and the loop
     * covers ±5.
     */
    private static void wallGearHall(int dx, int cy, int cz) {
        int rad = 4;
        for (int a = -rad - 1; a <= rad + 1; a++) for (int b = -rad - 1; b <= rad + 1; b++) {
            double d = Math.sqrt(a * a + b * b);
            double ang = (Math.toDegrees(Math.atan2(b, a)) + 360) % 45.0;
            boolean tooth = d > rad && d <= rad + 1.3 && (ang < 12 || ang > 33);
            if (tooth || (d > rad - 1.2 && d <= rad)) put(dx, cy + b, cz + a, COPPER);
            else if (d < 1.2) put(dx, cy + b, cz + a, GOLD);
            else if (d <= rad && (a == 0 || b == 0)) put(dx, cy + b, cz + a, COPPER_W);
        }
    }

    /** Creative motor in the wall driving a large cogwheel with a small one meshed on it
     *  (only when Create is present). */
    private static void spinCog(int wx, int y, int z, boolean west) {
        // Nothing is placed when the Create content is not present, so wall cogs appear only with
        // it.
        if (!CreateBlocks.present()) return;
        // The motor faces into the room from the wall block it replaces.
        Direction into = west ? Direction.EAST : Direction.WEST;
        put(wx, y, z, CreateBlocks.facing("creative_motor", into, COPPER_C));
        // The large cogwheel sits on the X axis one block in from the wall.
        put(wx + (west ? 1 : -1), y, z, CreateBlocks.axis("large_cogwheel", Direction.Axis.X, AIR));
        // The small cogwheel sits one up and one south of the large one on the same axis.
        put(wx + (west ? 1 : -1), y + 1, z + 1, CreateBlocks.axis("cogwheel", Direction.Axis.X, AIR));
    }
    /**
     * Four wall cogs at y Y+5: both side walls at z -5 and 5.
     */
    private static void chamberCogs() {
        for (int z : new int[]{-5, 5}) {
            spinCog(-R, Y + 5, z, true);
            spinCog(R, Y + 5, z, false);
        }
    }
    /**
     * Four wall cogs at y Y+8 on the hall side walls, at z 18 and 34.
     */
    private static void hallCogs() {
        for (int z : new int[]{18, 34}) {
            spinCog(-RT, Y + 8, z, true);
            spinCog(RT, Y + 8, z, false);
        }
    }

    /** FOUNDRY — copper tile bands, brass tank stacks and a driven shaft line overhead. */
    private static void foundry() {
        // Block states are resolved once before the loops.
        BlockState brass = CreateBlocks.brassCasing();
        BlockState copperCasing = CreateBlocks.copperCasing();
        BlockState iron = CreateBlocks.industrialIron();
        for (int dx = -R + 1; dx <= R - 1; dx++)
            for (int dz = -R + 1; dz <= R - 1; dz++) {
                // Copper tile lines run where |dx| or |dz| equals 3, crossing the room as a frame
                // around the centre.
                if (Math.abs(dx) == 3 || Math.abs(dz) == 3) put(dx, Y, dz, CreateBlocks.copperTiles());
                // Industrial iron studs land on roughly a third of the |·| = 8 ring with |dx| > 2.
                // The random draw is made only for ring cells.
                if ((Math.abs(dx) == R - 3 || Math.abs(dz) == R - 3) && rnd.nextInt(3) == 0
                        && Math.abs(dx) > 2)
                    put(dx, Y, dz, iron);
            }
        // brass tank stacks
        for (int[] p : new int[][]{{-7,-4},{7,-4},{-7,4},{7,4}}) {
            // Each tank stack is brass, tank, brass at (±7, ±4), topped with a funnel at Y+4.
            for (int y = Y + 1; y <= Y + 3; y++) put(p[0], y, p[1], y == Y + 2
                    ? CreateBlocks.get("fluid_tank", copperCasing) : brass);
            put(p[0], Y + 4, p[1], CreateBlocks.get("brass_funnel", COPPER_C));
        }
        // motor on the west wall driving a shaft line across the room
        if (CreateBlocks.present()) {
            // The motor is set into the west wall at Y+8, facing east.
            put(-R, Y + 8, 0, CreateBlocks.facing("creative_motor", Direction.EAST, COPPER_C));
            // The shaft runs from x -10 to 10. Cogwheels replace the shaft where dx is a multiple
            // of 4 (-8, -4, 0, 4, 8).
            for (int dx = -R + 1; dx < R; dx++)
                put(dx, Y + 8, 0, dx % 4 == 0
                        ? CreateBlocks.axis("cogwheel", Direction.Axis.X, AIR)
                        : CreateBlocks.axis("shaft", Direction.Axis.X, AIR));
        }
        // Four lanterns within dx -8..8 and dz -6..6.
        for (int i = 0; i < 4; i++) hang(rnd.nextInt(17) - 8, rnd.nextInt(13) - 6);
    }

    /** DRILLS — a maze whose walls are upward drills on creative motors. */
    private static void hallDrills(int strate) {
        // The drill grid spans x -11..11 and z 14..36.
        int minX = -R, maxX = R, minZ = 14, maxZ = 36;
        // maxZ is trimmed by one when the span is odd. With 14..36 the span is 22, so it stays.
        if (((maxZ - minZ) & 1) == 1) maxZ--;
        // Eleven by eleven cells. Cell (cx, cz) is grid index (1 + 2cx, 1 + 2cz), and open marks
        // passable grid cells.
        int cw = (maxX - minX) / 2, chh = (maxZ - minZ) / 2;
        // The open grid is 23 by 23, one entry per block in the range.
        boolean[][] open = new boolean[maxX - minX + 1][maxZ - minZ + 1];
        boolean[][] seen = new boolean[cw][chh];
        ArrayDeque<int[]> stack = new ArrayDeque<>();
        // The start cell (5, 10) is grid index (11, 21), at world x 0 near the south edge.
        int sx = cw / 2, sz = chh - 1;
        // The start cell is marked open before the backtracker runs. Unlike maze() it only records
        // cells; blocks are placed afterwards.
        seen[sx][sz] = true; open[1 + sx * 2][1 + sz * 2] = true;
        stack.push(new int[]{sx, sz});
        int[][] dirs = {{1,0},{-1,0},{0,1},{0,-1}};
        while (!stack.isEmpty()) {
            int[] cur = stack.peek(); List<int[]> next = new ArrayList<>();
            for (int[] d : dirs) { int nx = cur[0]+d[0], nz = cur[1]+d[1];
                if (nx >= 0 && nz >= 0 && nx < cw && nz < chh && !seen[nx][nz]) next.add(new int[]{nx,nz}); }
            if (next.isEmpty()) { stack.pop(); continue; }
            int[] n = next.get(rnd.nextInt(next.size())); seen[n[0]][n[1]] = true;
            open[1 + n[0] * 2][1 + n[1] * 2] = true;
            // The midpoint between the two cells is opened as the passage.
            open[1 + cur[0] + n[0]][1 + cur[1] + n[1]] = true;
            stack.push(n);
        }
        // exits at both ends
        int ex = 1 + sx * 2;
        // South exit: the start column on the last grid row, z 36.
        open[ex][maxZ - minZ] = true;
        // North exit: row 0 from the start column to index 11 (x 0). Both are 11 here, so one cell
        // opens.
        for (int k = Math.min(ex, -minX); k <= Math.max(ex, -minX); k++) open[k][0] = true;
        // a few extra openings on the first strate
        if (strate < 1)
            for (int i = 0; i < 4; i++)
                open[1 + rnd.nextInt(maxX - minX - 1)][1 + rnd.nextInt(maxZ - minZ - 1)] = true;
        // The drill faces up from its motor so that it stands as the wall.
        BlockState drill = CreateBlocks.facing("mechanical_drill", Direction.UP, Blocks.MAGMA_BLOCK.defaultBlockState());
        BlockState motor = CreateBlocks.facing("creative_motor", Direction.UP, DEEP);
        BlockState path = CreateBlocks.copperTiles();
        // Every hall interior cell gets either a path floor or a motor with a drill.
        for (int dx = -RT + 1; dx < RT; dx++)
            for (int dz = R + 1; dz < R + 30; dz++) {
                boolean inGrid = dx >= minX && dx <= maxX && dz >= minZ && dz <= maxZ;
                // Outside the grid, rows beyond its z range are open, but the side strips (|x|
                // 12..14) inside the z range are drill walls. Example: (-14, 20) becomes a motor
                // and drill.
                boolean isOpen = inGrid ? open[dx - minX][dz - minZ] : dz > maxZ || dz < minZ;
                if (isOpen) put(dx, Y, dz, inGrid ? path : TILES);
                else { put(dx, Y, dz, motor); put(dx, Y + 1, dz, drill); }
            }
        // A gold marker at the north entry, right inside the chamber doorway.
        for (int dx = -1; dx <= 1; dx++) put(dx, Y, R + 1, GOLD);
    }

    /** MACHINE — a motor-driven shaft line branching to clockwork bearings; gearshift and
     *  clutch levers decide which way each bearing turns. */
    private static void hallMachine(int strate) {
        // Three bearings, plus one per three strate, up to five.
        int n = Math.min(5, 3 + strate / 3);
        int z = HC, y = Y + 1;
        BlockState lever = Blocks.LEVER.defaultBlockState()
                .setValue(LeverBlock.FACE, AttachFace.FLOOR).setValue(LeverBlock.FACING, Direction.NORTH);
        // The work floor spans x -12..12 and z 17..29. Casing runs under the main shaft row and
        // every third column.
        for (int dx = -12; dx <= 12; dx++)
            for (int dz = z - 9; dz <= z + 3; dz++)
                put(dx, Y, dz, Math.floorMod(dx, 3) != 0 && dz != z ? TILES : CreateBlocks.andesiteCasing());
        // The motor at x -12 faces east, into the main shaft line.
        put(-12, y, z, CreateBlocks.facing("creative_motor", Direction.EAST, COPPER_C));
        int[] bx = new int[n];
        // Bearings are spread from x -6. n 3 gives -6, 2, 10; n 4 gives -6, -1, 4, 9; n 5 gives
        // -6, -2, 2, 6, 10.
        for (int i = 0; i < n; i++) bx[i] = -6 + i * (16 / Math.max(1, n - 1));
        // The main shaft runs from x -11 to the last bearing. Gearboxes later replace the shaft at
        // each bearing x.
        for (int dx = -11; dx <= bx[n - 1]; dx++) put(dx, y, z, CreateBlocks.axis("shaft", Direction.Axis.X, AIR));
        // A master gearshift with a lever at x -9 sits before every branch.
        put(-9, y, z, CreateBlocks.axis("gearshift", Direction.Axis.X, COPPER_C));
        put(-9, y + 1, z, lever);
        // {6, n, 0, then 8 slots per bearing: x, y, z, lamp y, required flip, 0, ...}
        int[] data = new int[3 + n * 8];
        // Header: kind 6, the bearing count, then 0. Each bearing gets eight slots starting at
        // index 3.
        data[0] = 6; data[1] = n; data[2] = 0;
        int flips = 0;
        // Each branch turns north off the main line through a gearbox.
        for (int i = 0; i < n; i++) {
            int x = bx[i];
            put(x, y, z, CreateBlocks.axis("gearbox", Direction.Axis.Y, COPPER_C));
            int len = 6;
            // Six shaft blocks north, then the bearing at z - 7 (z 19).
            for (int k = 1; k <= len; k++) put(x, y, z - k, CreateBlocks.axis("shaft", Direction.Axis.Z, AIR));
            // Each branch has a gearshift with its own lever two blocks along.
            put(x, y, z - 2, CreateBlocks.axis("gearshift", Direction.Axis.Z, COPPER_C));
            put(x, y + 1, z - 2, lever);
            // From strate 3, odd branches also get a clutch with a lever at z - 4.
            if (strate >= 3 && i % 2 == 1) {
                put(x, y, z - 4, CreateBlocks.axis("clutch", Direction.Axis.Z, COPPER_C));
                put(x, y + 1, z - 4, lever);
            }
            int by = y, bz = z - len - 1;
            // The bearing faces north, with a brass casing and an unlit bulb stacked on it.
            put(x, by, bz, CreateBlocks.facing("clockwork_bearing", Direction.NORTH, GOLD));
            put(x, by + 1, bz, CreateBlocks.brassCasing());
            put(x, by + 2, bz, Blocks.WAXED_COPPER_BULB.defaultBlockState());
            put(x - 1, Y, bz, COPPER_C); put(x + 1, Y, bz, COPPER_C);
            // req is a random 0 or 1 for each bearing and is stored in slot four of that bearing's
            // block.
            int req = rnd.nextInt(2);
            flips += req;
            // Slots per bearing: world x, y, world z, lamp y, required value, and 0. The last
            // three of the eight stay zero.
            data[3 + i * 8] = ox + x;
            data[4 + i * 8] = by;
            data[5 + i * 8] = oz + bz;
            data[6 + i * 8] = by + 2;
            data[7 + i * 8] = req;
            data[8 + i * 8] = 0;
        }
        // When every req is 0, index 7 (the first bearing's required value) is forced to 1, so the
        // puzzle never starts solved.
        if (flips == 0) data[7] = 1; // at least one bearing must be flipped
        // The array is published for other code to read. The builder itself only writes it.
        PUZZLE = data;
        // The label floats above the branch area, two blocks south of the shaft line.
        Holograms.spawn(lvl, new Vec3(ox + 0.5, Y + 4.5, oz + z + 2.5),
                Component.translatable("spire_core_sky.holo.machine"), 0.7f, 220, 0x60000000, "spire_core_sky_machine");
    }

    /** ECHO — a tiled field over a pit; the hidden path through it is stored in PUZZLE. */
    private static void hallEcho(int strate) {
        // The field is 7 wide, or 9 from strate 3.
        int w = strate >= 3 ? 9 : 7;
        // The field rows run from z0 15 to 35 (h 21), with columns starting at x -(w/2), for
        // example -3..3 for width 7.
        int x0 = -(w / 2), z0 = 15, h = 35 - z0 + 1;
        // A two-deep pit from z 13 to 37 across the hall interior.
        for (int dx = -RT + 1; dx < RT; dx++) for (int dz = 13; dz <= 37; dz++) { put(dx, Y, dz, AIR); put(dx, Y - 1, dz, AIR); }
        // The south lane is rebuilt from z 36 to 38. It overlaps the pit's south edge.
        for (int dx = -RT + 1; dx < RT; dx++) for (int dz = z0 + h; dz <= 38; dz++) put(dx, Y, dz, COPPER);
        // Row 12 and rows 13..14 form the chamber-side landing.
        for (int dx = -RT + 1; dx < RT; dx++) put(dx, Y, 12, COPPER);
        // The two rows before the field are solid copper lanes.
        for (int dz = z0 - 2; dz <= z0 - 1; dz++) for (int dx = -RT + 1; dx < RT; dx++) put(dx, Y, dz, COPPER);
        // random path from the south edge to the north edge with sideways steps
        boolean[][] path = new boolean[w][h];
        // The path starts in the middle column at the southernmost row and walks north one row at
        // a time.
        int x = w / 2;
        // Each row marks the current column. The last row (j 0) never shifts, so the path ends on
        // the north edge.
        for (int j = h - 1; j >= 0; j--) {
            path[x][j] = true;
            // Two rows in three also shift one or two columns sideways, clamped to the field.
            // Every cell crossed in that row is marked too.
            if (rnd.nextInt(3) != 0 && j > 0) {
                // Example: x 3, a shift of -2 to 1 marks columns 1..3 in that row, and the next
                // row starts from 1.
                int nx = Math.max(0, Math.min(w - 1, x + (rnd.nextBoolean() ? 1 : -1) * (1 + rnd.nextInt(2))));
                for (int k = Math.min(x, nx); k <= Math.max(x, nx); k++) path[k][j] = true;
                x = nx;
            }
        }
        // Header: kind 5, world x0 and z0, width, height, a time limit of 70 - 5 × strate (at
        // least 30), then one flag per cell.
        int[] data = new int[6 + w * h];
        data[0] = 5; data[1] = ox + x0; data[2] = oz + z0; data[3] = w; data[4] = h;
        data[5] = Math.max(30, 70 - strate * 5);
        for (int i = 0; i < w; i++)
            for (int j = 0; j < h; j++) {
                // Every field cell is solid, alternating tiles by parity. The path exists only in
                // PUZZLE, so the field looks uniform.
                put(x0 + i, Y, z0 + j, (x0 + i + z0 + j) % 2 == 0 ? CreateBlocks.copperTiles()
                        : COPPER);
                // Flags are stored column by column: index 6 + i × h + j for column i, row j.
                data[6 + i * h + j] = path[i][j] ? 1 : 0;
            }
        PUZZLE = data;
        // Eight lanterns over the field area.
        for (int i = 0; i < 8; i++) hangHall(rnd.nextInt(27) - 13, 14 + rnd.nextInt(26));
    }

    /** CLOCK — a floor dial; the hour and minute consoles must set the asked time. */
    private static void hallClock(int strate) {
        // The dial is centred at z 27, one south of HC, with radius 8.
        int cz = 27, rad = 8;
        // Cells farther than 8.4 from the centre are left as hall floor.
        for (int dx = -rad; dx <= rad; dx++)
            for (int dz = -rad; dz <= rad; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > rad + 0.4) continue;
                put(dx, Y, cz + dz, dialTile(dx, dz, rad));
            }
        put(0, Y, cz, GOLD);
        // The start hour is 1..12 and the start minute a multiple of 5 below 60.
        int h0 = 1 + rnd.nextInt(12), m0 = 5 * rnd.nextInt(12);
        // The question kind widens with strate: only 0 below 2, 0..1 below 4, 0..2 below 7, 0..3
        // from 7.
        int kind = strate < 2 ? 0 : strate < 4 ? rnd.nextInt(2) : strate < 7 ? rnd.nextInt(3) : rnd.nextInt(4);
        // The hour delta is 1..5 on low strate, 1..11 later. The minute delta is a multiple of 5.
        int dh = 1 + rnd.nextInt(strate < 2 ? 5 : 11);
        int dm = 5 * rnd.nextInt(12);
        int start = h0 * 60 + m0;
        // target time in minutes: later, earlier, twice later, or mirrored
        int target = switch (kind) {
            // Kind 1 subtracts the delta and kind 2 adds it twice.
            case 1 -> start - (dh * 60 + dm);
            case 2 -> start + 2 * (dh * 60 + dm);
            // Kind 3 mirrors the start across 12:00. Example: 10:45 is 645 minutes and maps to 75,
            // which is 1:15.
            case 3 -> (720 - start % 720) % 720;
            default -> start + dh * 60 + dm;
        };
        // floorMod wraps the target into 0..719. Example: 10:45 plus 3:30 is 855, which becomes
        // 135, or 2:15.
        target = Math.floorMod(target, 720);
        // An hour of 0 is shown as 12, so 0:20 becomes 12:20.
        int th = target / 60 == 0 ? 12 : target / 60, tm = target % 60;
        BlockState con = SpireCore.DIAL_CONSOLE.get().defaultBlockState();
        // The left console (x -3) has MINUTE false and the right one (x 3) has MINUTE true. Both
        // stand just south of the dial at z 37.
        put(-3, Y + 1, cz + rad + 2, con.setValue(DialConsoleBlock.MINUTE, false));
        put(3, Y + 1, cz + rad + 2, con.setValue(DialConsoleBlock.MINUTE, true));
        put(-3, Y, cz + rad + 2, COPPER_C);
        put(3, Y, cz + rad + 2, COPPER_C);
        // Header: kind 7, world centre x and z, radius, then the hands' current hour and minute
        // (12 and 0). Target, kind, start and deltas follow.
        PUZZLE = new int[]{7, ox, oz + cz, rad, 12, 0, th, tm, kind, h0, m0, dh, dm};
        String q = "spire_core_sky.clock.q" + kind;
        // Kind 3 passes only the start time. The other kinds also pass the deltas.
        Holograms.spawn(lvl, new Vec3(ox + 0.5, Y + 4.2, oz + cz + rad + 2.5),
                kind == 3 ? Component.translatable(q, h0, String.format("%02d", m0))
                        : Component.translatable(q, h0, String.format("%02d", m0), dh, dm),
                0.75f, 240, 0x70000000, "spire_core_sky_clock");
        // The hands start at 12:00, matching the 12 and 0 stored in PUZZLE.
        drawHands(lvl, ox, oz + cz, rad, 12, 0, true);
        for (int[] p : new int[][]{{-12,-12},{12,-12},{-12,12},{12,12}})
            hallPillar(p[0], HC + p[1]);
    }

    /**
     * Also used by drawHands to put back the dial cell under an erased hand.
     */
    private static BlockState dialTile(int dx, int dz, int rad) {
        double d = Math.sqrt(dx * dx + dz * dz);
        double ang = (Math.toDegrees(Math.atan2(dz, dx)) + 360) % 30.0;
        // The outer 0.6 of the radius is the chiseled rim.
        if (d > rad - 0.6) return COPPER_C;
        // Hour marks are the cells within four degrees of each 30-degree line in the band just
        // inside the rim.
        if (d > rad - 1.6 && (ang < 4 || ang > 26)) return Blocks.POLISHED_BLACKSTONE.defaultBlockState(); // hour marks
        return Blocks.SMOOTH_QUARTZ.defaultBlockState();
    }

    /** Draws (or erases back to the dial) the minute and hour hands around (cx, cz). */
    public static void drawHands(ServerLevel level, int cx, int cz, int rad, int hour, int minute, boolean draw) {
        // Angles start from -90 degrees, so minute 0 points toward -z, north of the centre. Each
        // minute adds 6 degrees.
        double am = Math.toRadians(minute * 6 - 90);
        // The hour hand also moves half a degree per minute. Example: 3:30 gives 90 + 15 - 90 = 15
        // degrees.
        double ah = Math.toRadians(hour % 12 * 30 + minute * 0.5 - 90);
        for (int pass = 0; pass < 2; pass++) {
            double a = pass == 0 ? am : ah;
            // The minute hand is two shorter than the radius, and the hour hand half the radius.
            int len = pass == 0 ? rad - 2 : rad / 2;
            for (int r = 1; r <= len; r++) {
                // Cells are chosen by rounding the point at each unit distance. Erasing with the
                // same hour and minute visits exactly the cells drawn.
                int x = (int) Math.round(Math.cos(a) * r), z = (int) Math.round(Math.sin(a) * r);
                BlockPos p = new BlockPos(cx + x, Y, cz + z);
                level.setBlock(p, draw
                        ? (pass == 0 ? Blocks.WAXED_COPPER_BLOCK.defaultBlockState() : GOLD)
                        : dialTile(x, z, rad), FLAGS);
            }
        }
        // The centre is reset to gold after both passes, since hand cells never include it but
        // erase passes could reach near it.
        level.setBlock(new BlockPos(cx, Y, cz), GOLD, FLAGS);
    }

    /**
     * Seven colours. Strip i uses PCOL[i % 7], and the console pads use PCOL[i] directly, which
     * holds since n ≤ 7.
     */
    public static final BlockState[] PCOL = {Blocks.RED_CONCRETE.defaultBlockState(),
            Blocks.ORANGE_CONCRETE.defaultBlockState(), Blocks.YELLOW_CONCRETE.defaultBlockState(),
            Blocks.LIME_CONCRETE.defaultBlockState(), Blocks.LIGHT_BLUE_CONCRETE.defaultBlockState(),
            Blocks.PURPLE_CONCRETE.defaultBlockState(), Blocks.MAGENTA_CONCRETE.defaultBlockState()};
    /**
     * Seven horizontal positions a strip can occupy.
     */
    public static final int PSLOTS = 7;
    /**
     * The solved slot. Slot 3 centres a strip on x -1..1.
     */
    public static final int PGOAL = 3;
    /**
     * The strips cover hall z 14 to 37 together.
     */
    private static final int PZ0 = 14;
    private static final int PZ1 = 37;
    /**
     * Number of chime blocks placed by hallChimes.
     */
    public static final int CHIMES = 7;

    /** Draws (or clears) strip i of the platforms puzzle: 3 wide, at its slot d[5 + i]. */
    public static void drawPlatform(ServerLevel level, int[] d, int i, boolean on) {
        // d is the platforms PUZZLE array: {8, ox, oz, n, coupling, slot of each strip}. Each
        // strip gets 24 / n rows.
        int n = d[3], dl = 24 / n;
        // Example n 5: rows of 4, so strips start at z 14, 18, 22, 26 and 30.
        int z0 = d[2] + PZ0 + i * dl;
        // The last strip runs to z 37 and absorbs the remainder. For n 5 it covers 30..37.
        int z1 = i == n - 1 ? d[2] + PZ1 : z0 + dl - 1;
        // Slot 0 puts the strip at x -10..-8 and slot 6 at 8..10.
        int x0 = d[1] - 10 + 3 * d[5 + i];
        for (int x = x0; x < x0 + 3; x++)
            for (int z = z0; z <= z1; z++)
                level.setBlock(new BlockPos(x, Y, z), on ? PCOL[i % PCOL.length] : AIR, FLAGS);
    }

    /** X offset of console i among n, split around the centre doorway. */
    public static int consoleX(int n, int i) {
        // The western group takes the larger half. Example n 5: left 3, so consoles go to x -9,
        // -6, -3, 3, 6, leaving x 0 clear.
        int left = (n + 1) / 2;
        return i < left ? -3 - 3 * (left - 1 - i) : 3 + 3 * (i - left);
    }

    /** PLATFORMS — colored strips over a pit, shifted by consoles until all line up. */
    private static void hallPlatforms(int strate) {
        // A two-deep pit from z 13 to 38 across the hall interior.
        for (int dx = -RT + 1; dx < RT; dx++) for (int dz = 13; dz <= 38; dz++) { put(dx, Y, dz, AIR); put(dx, Y - 1, dz, AIR); }
        for (int dx = -RT + 1; dx < RT; dx++) for (int dz = 12; dz <= 13; dz++) put(dx, Y, dz, COPPER);
        for (int dx = -RT + 1; dx < RT; dx++) for (int dz = 38; dz < R + 30; dz++) put(dx, Y, dz, COPPER);
        // Three strips on strate 0, rising one per two strate to at most seven. Example: strate 5
        // gives 6.
        int n = Math.min(7, 3 + (strate + 1) / 2);
        // From strate 6 a shift also moves the next two strips instead of one.
        int coupling = strate >= 6 ? 2 : 1;
        int[] d = new int[5 + n];
        d[0] = 8; d[1] = ox; d[2] = oz; d[3] = n; d[4] = coupling;
        // All strips start solved at slot 3 and are then scrambled.
        for (int i = 0; i < n; i++) d[5 + i] = PGOAL;
        // scramble with coupled shifts until at least one strip is off the centre slot
        do {
            // Strip i shifts by k together with the following coupling strips (those that exist),
            // modulo 7.
            for (int i = 0; i < n; i++) {
                int k = rnd.nextInt(PSLOTS);
                for (int j = i; j <= Math.min(n - 1, i + coupling); j++)
                    d[5 + j] = Math.floorMod(d[5 + j] + k, PSLOTS);
            }
        } while (Arrays.stream(d, 5, 5 + n).allMatch(v -> v == PGOAL));
        // The consoles stand at z 40 with a coloured pad under each, so each console matches its
        // strip's colour.
        BlockState con = SpireCore.DIAL_CONSOLE.get().defaultBlockState();
        for (int i = 0; i < n; i++) {
            int x = consoleX(n, i);
            put(x, Y, 40, PCOL[i]);
            put(x, Y + 1, 40, con);
            // Each strip is drawn at its scrambled slot.
            drawPlatform(lvl, d, i, true);
        }
        // Gold markers at x -1..1 on both lanes show where the solved column lines up.
        for (int dx = -1; dx <= 1; dx++) { put(dx, Y, 13, GOLD); put(dx, Y, 38, GOLD); }
        // Chains hang below the pit edges at x ±14, every second row.
        for (int dz = 14; dz <= 37; dz += 2) {
            put(-14, Y - 1, dz, CHAIN.setValue(ChainBlock.AXIS, Direction.Axis.X));
            put(14, Y - 1, dz, CHAIN.setValue(ChainBlock.AXIS, Direction.Axis.X));
        }
        // The array passed to drawPlatform is the same one published here.
        PUZZLE = d;
        Holograms.spawn(lvl, new Vec3(ox + 0.5, Y + 3.6, oz + R + 30 - 1.5),
                Component.translatable(coupling > 1 ? "spire_core_sky.platforms.help2" : "spire_core_sky.platforms.help"),
                0.7f, 260, 0x70000000, "spire_core_sky_clock");
        for (int i = 0; i < 6; i++) hangHall(rnd.nextInt(27) - 13, 14 + rnd.nextInt(26));
    }

    /** DIAL — a round floor with gap rings crossed at four bridges, swept by rotating arms. */
    private static void hallDial(int strate) {
        // The dial is centred at HC with radius 13, almost filling the hall width.
        int cz = HC, rad = 13;
        for (int dx = -RT + 1; dx < RT; dx++) for (int dz = 13; dz <= 38; dz++) { put(dx, Y, dz, AIR); put(dx, Y - 1, dz, AIR); }
        for (int dx = -RT + 1; dx < RT; dx++) for (int dz = 12; dz <= 13; dz++) put(dx, Y, dz, COPPER);
        for (int dx = -RT + 1; dx < RT; dx++) for (int dz = 38; dz < R + 30; dz++) put(dx, Y, dz, COPPER);
        // Two gap rings, a third from strate 3.
        int holes = Math.min(3, 2 + strate / 3);
        for (int dx = -rad; dx <= rad; dx++)
            for (int dz = -rad; dz <= rad; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > rad + 0.4) continue;
                double ang = (Math.toDegrees(Math.atan2(dz, dx)) + 360) % 360.0;
                // Ring gaps sit at distances 4.5–5.6, 8.5–9.6 and 11.4–12.2, as enabled by the
                // hole count.
                boolean ring = d > 4.5 && d < 5.6 && holes >= 1 || d > 8.5 && d < 9.6 && holes >= 2
                        || d > 11.4 && d < 12.2 && holes >= 3;
                // Cells within 8 degrees after each multiple of 90 keep their floor, forming four
                // bridges across every gap ring.
                boolean bridgeCell = ang % 90.0 < 8.0;
                if (ring && !bridgeCell) continue;
                // A gold hub and rim, chiseled marks every 30 degrees near the rim, and quartz
                // elsewhere.
                BlockState st = d < 1.5 ? GOLD
                        : d > rad - 0.6 ? GOLD
                        : ang % 30.0 < 4.0 && d > rad - 3 ? COPPER_C : Blocks.SMOOTH_QUARTZ.defaultBlockState();
                put(dx, Y, cz + dz, st);
            }
        for (int dx = -1; dx <= 1; dx++) { put(dx, Y, cz - rad - 1, COPPER); put(dx, Y, cz + rad + 1, COPPER); }
        put(0, Y + 1, cz, CreateBlocks.brassBlock());
        put(0, Y + 2, cz, CreateBlocks.brassBlock());
        // Each kind 6 entry holds the centre, a radius, 24 steps and a period that shortens with
        // strate, followed by one more value.
        int steps = 24;
        MOVERS.add(new int[]{6, ox, Y + 1, oz + cz, rad - 1, steps, Math.max(3, 6 - strate / 2), 1});
        MOVERS.add(new int[]{6, ox, Y + 1, oz + cz, rad - 1, steps, Math.max(4, 8 - strate / 2), 24});
        MOVERS.add(new int[]{6, ox, Y + 1, oz + cz, 8, steps, Math.max(2, 5 - strate / 3), 13});
        if (strate >= 3)
            MOVERS.add(new int[]{6, ox, Y + 1, oz + cz, rad - 1, steps, Math.max(2, 4 - strate / 4), 36});
        for (int i = 0; i < 8; i++) hangHall(rnd.nextInt(27) - 13, 14 + rnd.nextInt(26));
    }

    /** LEVERS — levers on top of copper towers reached by stairs. */
    private static void hallLevers(int strate) {
        // Four levers, plus one per two strate, up to seven.
        int n = Math.min(7, 4 + strate / 2);
        // Header: kind 4, two unused zero slots, the count, a time limit of 30 - 2 × strate (at
        // least 12), then x, y and z of each lever.
        int[] data = new int[5 + n * 3];
        data[0] = 4;
        data[3] = n;
        // The limit shortens with strate. Example: strate 5 gives 20.
        data[4] = Math.max(12, 30 - strate * 2);
        BlockState lever = Blocks.LEVER.defaultBlockState()
                .setValue(LeverBlock.FACE, AttachFace.FLOOR).setValue(LeverBlock.FACING, Direction.NORTH);
        BlockState stairs = Blocks.WAXED_CUT_COPPER_STAIRS.defaultBlockState();
        // tower spots spread apart, off the centre lane
        List<int[]> spots = new ArrayList<>();
        // Up to 200 random tries in x -11..11 and z 15..36.
        for (int t = 0; spots.size() < n && t < 200; t++) {
            int x = rnd.nextInt(23) - 11, z = 15 + rnd.nextInt(22);
            // Spots on the centre lane (|x| ≤ 2) are allowed only near the north entry, z < 17.
            boolean ok = Math.abs(x) > 2 || z < 17;
            // Spots must be at least 7 apart in Manhattan distance.
            for (int[] o : spots) if (Math.abs(o[0] - x) + Math.abs(o[1] - z) < 7) ok = false;
            if (ok) spots.add(new int[]{x, z});
        }
        // Fewer than n spots can result. data[3] is corrected below, and the unused trailing slots
        // stay zero.
        for (int i = 0; i < spots.size(); i++) {
            int x = spots.get(i)[0], z = spots.get(i)[1];
            // Tower height is 1 to min(4, 2 + strate/2). Example: strate 0 gives 1 or 2.
            int h = 1 + rnd.nextInt(Math.min(4, 2 + strate / 2));
            for (int a = -1; a <= 1; a++) for (int b = -1; b <= 1; b++)
                for (int y = Y + 1; y < Y + 1 + h; y++)
                    put(x + a, y, z + b, a == 0 && b == 0 ? CreateBlocks.brassCasing() : COPPER_C);
            // stairs toward the centre
            Direction face = x > 0 ? Direction.EAST : Direction.WEST;
            // The stairs start two blocks from the tower centre, on the side facing x 0.
            int sx = x > 0 ? x - 2 : x + 2;
            // Step k is one block farther out and one lower. Example h 3 at x 6: stairs at x 4
            // (Y+3), 3 (Y+2) and 2 (Y+1), with copper filled beneath each.
            for (int k = 0; k < h; k++) {
                int px = x > 0 ? sx - k : sx + k;
                // Fill under the stair so that each tread stands on copper.
                for (int y = Y + 1; y < Y + 1 + h - k - 1; y++) put(px, y, z, COPPER);
                // The stair faces east on east-side towers and west on west-side ones.
                put(px, Y + h - k, z, stairs.setValue(StairBlock.FACING, face));
            }
            // The lever stands on the tower's brass centre, one above its top.
            put(x, Y + 1 + h, z, lever);
            put(x, HTOP - 1, z, BULB);
            // Lever positions are stored in world coordinates.
            data[5 + i * 3] = ox + x;
            data[6 + i * 3] = Y + 1 + h;
            data[7 + i * 3] = oz + z;
        }
        // The count is corrected to the number of towers actually built.
        data[3] = spots.size();
        // A glass column with gold caps marks the hall centre.
        for (int y = Y + 1; y <= Y + 4; y++)
            put(0, y, HC, y == Y + 1 || y == Y + 4 ? GOLD : Blocks.GLASS.defaultBlockState());
        PUZZLE = data;
        for (int i = 0; i < 6; i++) hangHall(rnd.nextInt(27) - 13, 13 + rnd.nextInt(26));
    }

    /** BRIDGE — a one-wide bridge with gaps over a pit, crossed by sweeping pushers. */
    private static void hallBridge(int strate) {
        // The pit spans z 14 to 36.
        int z0 = 14, z1 = 36;
        for (int dx = -RT + 1; dx < RT; dx++) for (int dz = z0; dz <= z1; dz++) { put(dx, Y, dz, AIR); put(dx, Y - 1, dz, AIR); }
        int x = 0;
        // A one-wide bridge along x 0, laid south to north.
        for (int z = z1; z >= z0; z--) {
            // Gaps fall on rows divisible by 4, or by 3 from strate 3, only inside z 17..33.
            // Example strate 0: gaps at 20, 24, 28 and 32.
            boolean gap = z < z1 - 2 && z > z0 + 2 && z % (strate >= 3 ? 3 : 4) == 0;
            // From strate 1, non-gap rows with z % 7 == 3 (17, 24, 31) become timed pads instead
            // of solid bridge.
            boolean tic = strate >= 1 && !gap && z < z1 - 2 && z > z0 + 2 && z % 7 == 3;
            // Timed pads are registered as kind 1 or 2 by row parity and are not placed as blocks
            // here.
            if (tic) MOVERS.add(new int[]{(z & 1) == 0 ? 1 : 2, ox + x, Y, oz + z, 0, 0, 0, Math.max(14, 26 - strate)});
            else if (!gap) put(x, Y, z, z % 4 == 0 ? COPPER_C : CreateBlocks.copperTiles());
        }
        // Solid lanes at z 37 and 13 give the bridge its ends.
        for (int dx = -RT + 1; dx < RT; dx++) { put(dx, Y, z1 + 1, COPPER); put(dx, Y, z0 - 1, COPPER); }
        // Pushers run every second row, from z 34 down to 16.
        int step = 2, k = 0, z = z1 - 2;
        while (z >= z0 + 2) {
            int len = 9, sx = -4;
            // The period falls with strate, and odd pushers get one extra so neighbours drift
            // apart.
            int period = Math.max(2, 5 - strate / 2) + k % 2;
            // Both entries of a pusher share the same random phase.
            int phase = rnd.nextInt(16);
            for (int dx = sx; dx < sx + len; dx++)
                putIfAir(dx, HTOP - 1, z, CreateBlocks.axis("metal_girder", Direction.Axis.X, CHAIN));
            // Two kind 5 entries cover Y+1 and Y+2 over a nine-block run starting at x -4, so a
            // pusher is two blocks tall.
            MOVERS.add(new int[]{5, ox + sx, Y + 1, oz + z, 1, phase, len, period});
            MOVERS.add(new int[]{5, ox + sx, Y + 2, oz + z, 1, phase, len, period});
            put(sx, Y + 1, z, CreateBlocks.brassCasing());
            put(sx, Y + 2, z, CreateBlocks.brassCasing());
            z -= step;
            k++;
        }
    }

    /** PISTONS — lever-driven sticky pistons; the lit bulbs show the target pattern. */
    private static void hallPistons(int strate) {
        // Four pistons, plus one per three strate, up to seven.
        int n = Math.min(7, 4 + strate / 3);
        int x0 = -(n - 1), z = HC;
        int target;
        // The target is a random bit mask with at least two set bits. A mask with two set bits can
        // never be zero.
        do {
            target = rnd.nextInt(1 << n);
        } while (target == 0 || Integer.bitCount(target) < 2);
        // The work floor spans the piston row plus three each side, and HC ± 5, with a chiseled
        // border.
        for (int dx = x0 - 3; dx <= -x0 + 3; dx++)
            for (int dz = z - 5; dz <= z + 5; dz++)
                put(dx, Y, dz, Math.abs(dz - z) != 5 && Math.abs(dx) != -x0 + 3 ? CreateBlocks.copperTiles() : COPPER_C);
        BlockState sticky = Blocks.STICKY_PISTON.defaultBlockState().setValue(PistonBaseBlock.FACING, Direction.NORTH);
        BlockState lever = Blocks.LEVER.defaultBlockState()
                .setValue(LeverBlock.FACE, AttachFace.FLOOR).setValue(LeverBlock.FACING, Direction.NORTH);
        // Pistons stand two apart from x0. Example n 4: x -3, -1, 1, 3.
        for (int i = 0; i < n; i++) {
            int x = x0 + i * 2;
            put(x - 1, Y + 1, z - 2, CreateBlocks.andesiteCasing());
            put(x + 1, Y + 1, z - 2, CreateBlocks.andesiteCasing());
            put(x, Y + 2, z - 2, CreateBlocks.andesiteCasing());
            put(x, Y + 1, z - 3, CreateBlocks.andesiteCasing());
            // A sticky piston faces north at HC, with a brass block in front of it at z - 1.
            put(x, Y + 1, z, sticky);
            // Casings surround the brass block on three sides and above, one row further north.
            put(x, Y + 1, z - 1, CreateBlocks.brassBlock());
            put(x, Y + 1, z + 1, CHISELED);
            put(x, Y + 2, z + 1, COPPER_C);
            put(x, Y + 1, z + 3, lever);
            put(x, Y, z + 3, GOLD);
            // Bulb i is lit when bit i of the target is set. Example target 0b0101 lights the
            // bulbs at x -3 and 1.
            boolean lit = (target >> i & 1) == 1;
            put(x, Y + 4, z - 3, Blocks.WAXED_COPPER_BULB.defaultBlockState().setValue(CopperBulbBlock.LIT, lit));
            put(x - 1, Y + 4, z - 3, COPPER_C);
            put(x + 1, Y + 4, z - 3, COPPER_C);
            put(x, Y + 3, z - 3, CHAIN);
            put(x, Y + 5, z - 3, CHAIN);
        }
        // Header: kind 1, world x0 and z, count and target mask.
        PUZZLE = new int[]{1, ox + x0, oz + z, n, target};
        for (int[] p : new int[][]{{-12,-12},{12,-12},{-12,12},{12,12}})
            hallPillar(p[0], HC + p[1]);
        for (int i = 0; i < 6; i++) hangHall(rnd.nextInt(27) - 13, 13 + rnd.nextInt(26));
    }

    /** LAMPS — lights-out grid, scrambled by random presses from the all-lit state. */
    private static void hallLamps(int strate) {
        // A 3x3 grid, or 4x4 from strate 4.
        int size = strate >= 4 ? 4 : 3;
        // Lamps stand two apart. Size 3 gives x -2, 0, 2 and z 24, 26, 28.
        int x0 = -(size - 1), z0 = HC - (size - 1);
        boolean[][] lit = new boolean[size][size];
        // The grid starts fully lit, the solved state, so the scramble presses can be undone.
        for (boolean[] r : lit) Arrays.fill(r, true);
        // Two presses plus one per two strate, at most size² - 2.
        int clicks = Math.min(size * size - 2, 2 + strate / 2);
        Set<Integer> used = new HashSet<>();
        // A press toggles its cell and its four orthogonal neighbours.
        for (int k = 0; k < clicks; k++) {
            int i = rnd.nextInt(size), j = rnd.nextInt(size);
            // A repeated cell is skipped and still uses up a press, so fewer distinct presses can
            // result. The key i*10+j is unique for sizes up to 4.
            if (!used.add(i * 10 + j)) continue;
            for (int[] d : new int[][]{{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                int a = i + d[0], b = j + d[1];
                if (a >= 0 && b >= 0 && a < size && b < size) lit[a][b] = !lit[a][b];
            }
        }
        // never hand out an already-solved grid
        boolean all = true;
        for (boolean[] r : lit) for (boolean b : r) all &= b;
        // Darkening (0,0), (1,0) and (0,1) is exactly one press on (0,0), so the grid is still
        // solvable.
        if (all) { lit[0][0] = false; lit[1][0] = false; lit[0][1] = false; }
        // The floor pattern uses Manhattan distance from the hall centre modulo 4 for chiseled
        // copper.
        for (int dx = x0 - 2; dx <= -x0 + 2; dx++)
            for (int dz = z0 - 2; dz <= HC + size + 1; dz++)
                put(dx, Y, dz, (Math.abs(dx) + Math.abs(dz - HC)) % 4 == 0 ? COPPER_C : CreateBlocks.copperTiles());
        BlockState lamp = SpireCore.LAMP_PUZZLE.get().defaultBlockState();
        for (int i = 0; i < size; i++)
            for (int j = 0; j < size; j++) {
                // Each lamp stands on a brass-casing pedestal at its grid position.
                int dx = x0 + i * 2, dz = z0 + j * 2;
                put(dx, Y, dz, CreateBlocks.get("brass_casing", COPPER_C));
                put(dx, Y + 1, dz, lamp.setValue(LampPuzzleBlock.LIT, lit[i][j]));
            }
        // Header: kind 2, world x0 and z0, grid size.
        PUZZLE = new int[]{2, ox + x0, oz + z0, size};
        for (int[] p : new int[][]{{-12,-12},{12,-12},{-12,12},{12,12}})
            hallPillar(p[0], HC + p[1]);
        for (int i = 0; i < 6; i++) hangHall(rnd.nextInt(27) - 13, 13 + rnd.nextInt(26));
    }

    /** CHIMES — seven chime blocks in an arc; repeat a random note sequence. */
    private static void hallChimes(int strate) {
        // Five notes, plus one per two strate, plus one from strate 6, capped at 11. Example:
        // strate 6 gives 9.
        int len = Math.min(11, 5 + strate / 2 + (strate >= 6 ? 1 : 0));
        int zr = 22;
        // no note repeats right after itself
        int[] seq = new int[len];
        // Notes are drawn from the seven chimes.
        for (int i = 0; i < len; i++) {
            int v;
            // A note equal to the one before is redrawn, so no note repeats twice in a row.
            do { v = rnd.nextInt(CHIMES); } while (i > 0 && v == seq[i - 1]);
            seq[i] = v;
        }
        // Every chime is placed whatever the sequence length.
        for (int i = 0; i < CHIMES; i++) {
            BlockPos c = chimeOffset(i);
            // Chimes stand on an arc centred at z 22, three apart in x.
            int dx = c.getX(), dz = zr + c.getZ();
            for (int a = -1; a <= 1; a++) for (int b = -1; b <= 1; b++)
                put(dx + a, Y, dz + b, Math.abs(a) + Math.abs(b) == 2 ? COPPER_C : COPPER);
            // Each chime's NOTE is its index, which is also its position in chimeOffset.
            put(dx, Y + 1, dz, SpireCore.CHIME.get().defaultBlockState().setValue(ChimeBlock.NOTE, i));
            put(dx, HTOP - 1, dz, CHAIN);
            put(dx, HTOP - 2, dz, CHAIN);
            put(dx, HTOP - 3, dz, Blocks.BELL.defaultBlockState().setValue(BellBlock.ATTACHMENT, BellAttachType.CEILING));
        }
        // Header: kind 3, world x and z of the arc centre, chime count and length, then the notes.
        int[] data = new int[5 + len];
        data[0] = 3; data[1] = ox; data[2] = oz + zr; data[3] = CHIMES; data[4] = len;
        System.arraycopy(seq, 0, data, 5, len);
        PUZZLE = data;
        // The centre lane is laid only under cells with nothing on top, so chime pads at x 0 keep
        // their copper.
        for (int dz = R + 1; dz < R + 30; dz++)
            if (get(0, Y + 1, dz).isAir())
                put(0, Y, dz, dz % 3 == 0 ? COPPER_C : Blocks.WAXED_OXIDIZED_CUT_COPPER.defaultBlockState());
        for (int[] p : new int[][]{{-12,-12},{12,-12},{-12,12},{12,12}})
            hallPillar(p[0], HC + p[1]);
    }

    /**
     * Offsets run x -9..9 in steps of 3. The z values bulge northward toward the middle, forming
     * the arc.
     */
    private static BlockPos chimeOffset(int i) {
        // The z offsets are symmetric: the outer chimes sit three south of the arc centre and the
        // middle chime one north.
        int[] zs = {3, 1, 0, -1, 0, 1, 3};
        return new BlockPos(-9 + i * 3, 0, zs[i]);
    }

    /**
     * Converts a chime index back to its world position from PUZZLE's stored centre. It uses the
     * same offsets as the builder.
     */
    public static BlockPos chimePos(int[] data, int i) {
        BlockPos c = chimeOffset(i);
        return new BlockPos(data[1] + c.getX(), Y + 1, data[2] + c.getZ());
    }

    /**
     * Looks up a block by namespace and path, and returns the fallback when that block is not
     * available.
     */
    private static BlockState mod(String ns, String id, BlockState fallback) {
        ResourceLocation rl = ResourceLocation.fromNamespaceAndPath(ns, id);
        // An unregistered id returns the fallback straight away.
        if (!BuiltInRegistries.BLOCK.containsKey(rl))
            return fallback;
        Block b = BuiltInRegistries.BLOCK.get(rl);
        // A lookup that yields air also counts as absent.
        return b == Blocks.AIR ? fallback : b.defaultBlockState();
    }

    /**
     * Sets both property names, so a block with either a six-way or a horizontal facing gets the
     * direction.
     */
    private static BlockState facingTo(BlockState s, Direction d) {
        s = CreateBlocks.with(s, "facing", d.getSerializedName());
        return CreateBlocks.with(s, "horizontal_facing", d.getSerializedName());
    }

    /**
     * Places only into air, so decoration passes never overwrite the structures built before them.
     */
    private static void putIfAir(int dx, int y, int dz, BlockState s) {
        if (get(dx, y, dz).isAir()) put(dx, y, dz, s);
    }

    /**
     * Round layouts skip the pipes, corner columns, clocks, edge floor and storage. Only the
     * girders apply to them.
     */
    private static void chamberDetails(String layout) {
        boolean round = "garden".equals(layout) || "arena_round".equals(layout);
        int height = "arena_round".equals(layout) ? Y + 16 : Y + 9;
        // Girders run along z one below the ceiling at x -8, -4, 0, 4, 8. Cells already holding
        // pillars or chains are kept.
        BlockState girderZ = CreateBlocks.axis("metal_girder", Direction.Axis.Z,
                CreateBlocks.with(Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState(), "axis", "z"));
        BlockState pipeZ = CreateBlocks.axis("glass_fluid_pipe", Direction.Axis.Z,
                CreateBlocks.with(CHAIN, "axis", "z"));
        // Girders go only into air under the ceiling.
        for (int dx = -8; dx <= 8; dx += 4) for (int dz = -R + 1; dz <= R - 1; dz++)
            putIfAir(dx, height - 1, dz, girderZ);
        // The square layouts get the fuller set of wall details.
        if (!round) {
            // Pipes run along both side walls, two below the ceiling.
            for (int side : new int[]{-1, 1}) for (int dz = -R + 2; dz <= R - 2; dz++)
                putIfAir(side * (R - 1), height - 2, dz, pipeZ);
            // Brass columns at (±10, ±10) rise to the ceiling, with a bulb at Y+5.
            for (int[] c : new int[][]{{-1,-1},{1,-1},{-1,1},{1,1}}) for (int y = Y + 1; y < height; y++)
                put(c[0] * (R - 1), y, c[1] * (R - 1), y == Y + 5 ? BULB
                        : (y == Y + 1 || y == height - 1 ? CreateBlocks.brassBlock()
                        : CreateBlocks.brassCasing()));
            // The wall clock comes from the supplementaries clock block, else the Create cuckoo
            // clock, else air, in which case none are placed.
            BlockState clock = mod("supplementaries", "clock_block",
                    CreateBlocks.get("cuckoo_clock", AIR));
            // Four clocks are set into the wall row at Y+6: two on the north wall facing south,
            // one on each side wall at z 7.
            if (!clock.isAir()) {
                put(-6, Y + 6, -R, facingTo(clock, Direction.SOUTH));
                put(6, Y + 6, -R, facingTo(clock, Direction.SOUTH));
                put(-R, Y + 6, 7, facingTo(clock, Direction.EAST));
                put(R, Y + 6, 7, facingTo(clock, Direction.WEST));
            }
            // Cuckoo clocks are placed on the floor at (±4, -10) as well, but only into air.
            BlockState cuckoo = CreateBlocks.get("cuckoo_clock", AIR);
            if (!cuckoo.isAir()) {
                putIfAir(-4, Y + 1, -R + 1, facingTo(cuckoo, Direction.SOUTH));
                putIfAir(4, Y + 1, -R + 1, facingTo(cuckoo, Direction.SOUTH));
            }
            // The inner edge row (|·| = 10) gets brass and copper flooring wherever nothing stands
            // on it. The choice uses floorMod of dx + dz by 3.
            for (int dx = -R + 1; dx <= R - 1; dx++) for (int dz = -R + 1; dz <= R - 1; dz++) {
                if ((Math.abs(dx) == R - 1 || Math.abs(dz) == R - 1) && get(dx, Y + 1, dz).isAir())
                    put(dx, Y, dz, Math.floorMod(dx + dz, 3) == 0
                            ? CreateBlocks.brassCasing()
                            : CreateBlocks.copperTiles());
            }
            // Storage blocks come from the named sources in order, down to a plain barrel.
            BlockState sack = mod("supplementaries", "sack", Blocks.BARREL.defaultBlockState());
            // The crate prefers the Create item vault, then a supplementaries crate, then a
            // barrel.
            BlockState crate = mod("create", "item_vault",
                    mod("supplementaries", "crate", Blocks.BARREL.defaultBlockState()));
            // In each corner a sack or barrel goes at (±9, ±10) and a crate at (±10, ±9), beside
            // the brass column, only into air.
            for (int[] c : new int[][]{{-1,-1},{1,-1},{-1,1},{1,1}}) {
                putIfAir(c[0] * (R - 2), Y + 1, c[1] * (R - 1),
                        rnd.nextBoolean() ? sack : Blocks.BARREL.defaultBlockState());
                putIfAir(c[0] * (R - 1), Y + 1, c[1] * (R - 2), crate);
            }
        }
    }

    /**
     * Hall details mostly avoid overwriting the trial by placing into air only.
     */
    private static void hallDetails(String trial) {
        BlockState girderX = CreateBlocks.axis("metal_girder", Direction.Axis.X,
                CreateBlocks.with(Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState(), "axis", "x"));
        BlockState pipeZ = CreateBlocks.axis("glass_fluid_pipe", Direction.Axis.Z,
                CreateBlocks.with(CHAIN, "axis", "z"));
        // Cross girders under the ceiling at z 14, 19, ..., 39.
        for (int dz = 14; dz < R + 30; dz += 5)
            for (int dx = -RT + 1; dx <= RT - 1; dx++) putIfAir(dx, HTOP - 1, dz, girderX);
        // Pipes run along both inner side walls at Y+9 from z 13 to 39.
        for (int side : new int[]{-1, 1}) for (int dz = 13; dz <= 39; dz++)
            putIfAir(side * (RT - 1), Y + 9, dz, pipeZ);
        // Brass columns stand at (±14, 12) and (±14, 40), at the hall's inside corners.
        for (int[] c : new int[][]{{-1,12},{1,12},{-1,40},{1,40}})
            for (int y = Y + 1; y < HTOP; y++) {
                // The bottom cell is placed only into air, which keeps a trial's floor-level
                // block. Every higher cell is always overwritten.
                if (get(c[0] * (RT - 1), y, c[1]).isAir() || y > Y + 1)
                    put(c[0] * (RT - 1), y, c[1], y == Y + 6 ? BULB : CreateBlocks.brassCasing());
            }
        // Hall clocks appear only with the supplementaries clock available, with no further
        // alternative.
        BlockState clock = mod("supplementaries", "clock_block", AIR);
        if (!clock.isAir()) for (int dz = 16; dz <= 36; dz += 10) {
            put(-RT, Y + 7, dz, facingTo(clock, Direction.EAST));
            put(RT, Y + 7, dz, facingTo(clock, Direction.WEST));
        }
    }

    /** OBSERVATORY — ring chart on the floor, a telescope, a globe and star lights
     *  under the ceiling. */
    private static void observatory() {
        // The room is split into a brass ring from 6.5 to 7.5 and a dark chart inside it.
        for (int dx = -R + 1; dx <= R - 1; dx++)
            for (int dz = -R + 1; dz <= R - 1; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                // Cells within 7 take blackstone bricks, with exposed copper where (7dx + 3dz) %
                // 11 is zero. The ring test comes first, so distances 6.5..7 are ring.
                if (d < R - 3.5 && d > R - 4.5) put(dx, Y, dz, CreateBlocks.brassCasing());
                else if (d < R - 4) put(dx, Y, dz, (dx * 7 + dz * 3) % 11 == 0
                        ? Blocks.WAXED_EXPOSED_CUT_COPPER.defaultBlockState() : Blocks.POLISHED_BLACKSTONE_BRICKS
                        .defaultBlockState());
            }
        // telescope
        for (int y = Y + 1; y <= Y + 3; y++) put(5, y, 3, CreateBlocks.andesiteCasing());
        // The tube climbs toward the north-west: cells (5, Y+4, 3), (4, Y+4, 3), (3, Y+5, 2), (2,
        // Y+5, 2), with the tinted lens at (1, Y+6, 1).
        for (int k = 0; k < 5; k++) put(5 - k, Y + 4 + k / 2, 3 - k / 2,
                k == 4 ? Blocks.TINTED_GLASS.defaultBlockState()
                : CreateBlocks.brassBlock());
        // globe on a casing with a copper ring around it
        BlockState globe = mod("supplementaries", "globe", GOLD);
        // The globe stands on a casing at (-5, Y+2, 3).
        put(-5, Y + 1, 3, CreateBlocks.brassCasing());
        put(-5, Y + 2, 3, globe);
        // Sixteen angles trace a ring of radius 2 around the globe in the x-y plane.
        for (int a = 0; a < 16; a++) {
            double t = a * Math.PI / 8;
            // The bottom point lands at (-5, Y), which is floor and not air, so it is skipped
            // along with the casing and globe cells.
            int gx = -5 + (int) Math.round(Math.cos(t) * 2), gy = Y + 2 + (int) Math.round(Math.sin(t) * 2);
            putIfAir(gx, gy, 3, COPPER);
        }
        // Twelve froglights under the ceiling at random spots in ±9. Duplicate spots leave fewer.
        for (int i = 0; i < 12; i++)
            putIfAir(rnd.nextInt(19) - 9, Y + 8, rnd.nextInt(19) - 9,
                    Blocks.PEARLESCENT_FROGLIGHT.defaultBlockState());
        // reading stations
        put(-7, Y + 1, -3, Blocks.LECTERN.defaultBlockState());
        // The reading stations stand at (±7, -3), west and east.
        put(7, Y + 1, -3, Blocks.CARTOGRAPHY_TABLE.defaultBlockState());
    }

    /** BOILER — grating band across the room, twin tank boilers with pipe chimneys. */
    private static void boiler() {
        // A grating band across dz -4..4, with the centre aisle |dx| ≤ 2 left as floor.
        for (int dx = -R + 1; dx <= R - 1; dx++)
            for (int dz = -4; dz <= 4; dz++)
                if (Math.abs(dx) > 2) put(dx, Y, dz, GRATE);
        // twin boilers: stacked fluid tanks, a pipe chimney and a blaze burner
        BlockState tank = CreateBlocks.get("fluid_tank", Blocks.WAXED_COPPER_BLOCK.defaultBlockState());
        // Each side gets a boiler block: tanks at x ±6..±7 and z -2..-1, four high.
        for (int side : new int[]{-1, 1}) {
            // A 2x2 footprint stacked to Y+4.
            for (int a = 0; a <= 1; a++) for (int b = 0; b <= 1; b++)
                for (int y = Y + 1; y <= Y + 4; y++)
                    put(side * (R - 5 + a), y, -2 + b, tank);
            // The chimney pipe at (±8, 2) runs to Y+8 and only fills air.
            for (int y = Y + 1; y <= Y + 8; y++)               // chimney
                putIfAir(side * (R - 3), y, 2,
                        CreateBlocks.axis("glass_fluid_pipe", Direction.Axis.Y,
                                CreateBlocks.with(CHAIN, "axis", "y")));
            // The burner stands at (±7, 2), between the tanks and the chimney.
            put(side * (R - 4), Y + 1, 2, CreateBlocks.get("blaze_burner", Blocks.BLAST_FURNACE.defaultBlockState()));
        }
        // Five lanterns over the room.
        for (int i = 0; i < 5; i++) hang(rnd.nextInt(17) - 8, rnd.nextInt(13) - 6);
    }

    /**
     * A prop kit entry: the floor-standing block spec and an optional spec for the block on top.
     */
    private record Prop(String bottom, String top) {}
    /**
     * Short builder that keeps the KITS table compact.
     */
    private static Prop p(String b, String t) { return new Prop(b, t); }

    /** Themed prop kits: bottom spec "ns:id|fallback", top may be null. */
    private static final Map<String, Prop[]> KITS = Map.of(
        "workshop", new Prop[]{
            p("create:depot|minecraft:smooth_stone_slab", "create:mechanical_press|minecraft:piston"),
            p("create:basin|minecraft:cauldron", "create:mechanical_mixer|minecraft:air"),
            p("create:millstone|minecraft:grindstone", null),
            p("create:schematic_table|minecraft:cartography_table", null),
            p("create:brown_toolbox|minecraft:chest", null),
            p("create:item_vault|minecraft:barrel", "create:brass_funnel|minecraft:hopper"),
            p("sliceanddice:slicer|minecraft:stonecutter", null)},
        "kitchen", new Prop[]{
            p("farmersdelight:stove|minecraft:furnace", "farmersdelight:cooking_pot|minecraft:cauldron"),
            p("cookingforblockheads:counter|minecraft:spruce_planks", "farmersdelight:cutting_board|minecraft:air"),
            p("cookingforblockheads:sink|minecraft:water_cauldron", null),
            p("cookingforblockheads:oven|minecraft:smoker", null),
            p("farmersdelight:carrot_crate|minecraft:barrel", "farmersdelight:basket|minecraft:air"),
            p("farmersdelight:rice_bale|minecraft:hay_block", "farmersdelight:skillet|minecraft:air"),
            p("cookingforblockheads:cooking_table|minecraft:crafting_table", null)},
        "arcane", new Prop[]{
            p("irons_spellbooks:inscription_table|minecraft:enchanting_table", null),
            p("irons_spellbooks:scroll_forge|minecraft:lectern", null),
            p("irons_spellbooks:arcane_anvil|minecraft:anvil", null),
            p("irons_spellbooks:alchemist_cauldron|minecraft:brewing_stand", null),
            p("apothic_enchanting:hellshelf|minecraft:bookshelf", "apothic_enchanting:seashelf|minecraft:bookshelf"),
            p("apothic_enchanting:library|minecraft:chiseled_bookshelf", null),
            p("irons_spellbooks:pedestal|minecraft:polished_blackstone_wall", null)},
        "forge", new Prop[]{
            p("apotheosis:simple_reforging_table|minecraft:smithing_table", null),
            p("apotheosis:salvaging_table|minecraft:grindstone", null),
            p("apotheosis:gem_cutting_table|minecraft:stonecutter", null),
            p("create:blaze_burner|minecraft:blast_furnace", null),
            p("minecraft:smithing_table", "minecraft:anvil"),
            p("apotheosis:augmenting_table|minecraft:fletching_table", null)},
        "electric", new Prop[]{
            p("createaddition:electric_motor|minecraft:observer", null),
            p("createaddition:alternator|minecraft:dropper", null),
            p("createaddition:modular_accumulator|minecraft:copper_block", "createaddition:tesla_coil|minecraft:lightning_rod"),
            p("create:fluid_tank|minecraft:copper_block", "create:fluid_tank|minecraft:copper_block"),
            p("createaddition:rolling_mill|minecraft:stonecutter", null),
            p("create:gearbox|minecraft:polished_andesite", "create:speedometer|minecraft:air"),
            p("create:encased_chain_drive|minecraft:polished_andesite", "create:stressometer|minecraft:air")},
        "storage", new Prop[]{
            p("sophisticatedstorage:barrel|minecraft:barrel", "sophisticatedstorage:barrel|minecraft:barrel"),
            p("sophisticatedstorage:chest|minecraft:chest", null),
            p("create:item_vault|minecraft:barrel", "farmersdelight:basket|minecraft:air"),
            p("farmersdelight:potato_crate|minecraft:barrel", "farmersdelight:onion_crate|minecraft:air"),
            p("farmersdelight:beetroot_crate|minecraft:barrel", null),
            p("farmersdelight:dark_oak_cabinet|minecraft:barrel", "minecraft:lantern")});

    /**
     * A spec is "namespace:id" optionally followed by "|fallback". Example:
     * "create:basin|minecraft:cauldron" gives the basin when available, else a cauldron.
     */
    private static BlockState spec(String spec) {
        // The part before the bar is the wanted block, and the part after is the fallback.
        String[] a = spec.split("\\|");
        String[] id = a[0].split(":");
        BlockState fb = AIR;
        if (a.length > 1) {
            // A fallback that does not parse or is not registered leaves the fallback as air, and
            // prop() then skips the entry.
            var rl = ResourceLocation.tryParse(a[1]);
            if (rl != null && BuiltInRegistries.BLOCK.containsKey(rl))
                fb = BuiltInRegistries.BLOCK.get(rl).defaultBlockState();
        }
        // mod() returns the wanted block, or the resolved fallback when the wanted one is absent.
        return mod(id[0], id[1], fb);
    }

    /**
     * Places the bottom block at Y+1 and the optional top at Y+2, both turned to face the room.
     */
    private static void prop(int dx, int dz, Direction face, Prop pr) {
        // A prop needs solid floor and two free blocks above it. Occupied cells and gaps are left
        // untouched.
        if (!get(dx, Y + 1, dz).isAir() || !get(dx, Y + 2, dz).isAir() || get(dx, Y, dz).isAir())
            return;
        // When the bottom resolves to air, the whole prop is skipped, top included.
        BlockState b = spec(pr.bottom()); if (b.isAir()) return;
        put(dx, Y + 1, dz, facingTo(b, face));
        // A top that resolves to air is simply not placed.
        if (pr.top() != null) { BlockState t = spec(pr.top());
            if (!t.isAir()) put(dx, Y + 2, dz, facingTo(t, face)); }
    }

    /** Line the chamber walls with themed props; the kits cycle from group to group. */
    private static void furnish(String... kits) {
        // Ten groups of three props. The kit names cycle through the groups in order.
        if (kits.length == 0) return;
        // k counts groups across both loops, so the cycle continues from the side walls onto the
        // end walls.
        int k = 0; int[] centers = {-6, 0, 6};
        // Side-wall groups sit one block inside x ±11, centred on z -6, 0 and 6, facing into the
        // room.
        for (int side : new int[]{-1, 1})
            for (int c : centers) {
                Prop[] kit = KITS.get(kits[k++ % kits.length]);
                for (int o = -1; o <= 1; o++)
                    prop(side * (R - 1), c + o, side < 0 ? Direction.EAST : Direction.WEST,
                            kit[rnd.nextInt(kit.length)]);
            }
        // End-wall groups sit at x -6 and 6 against z ±10. Example with ("arcane", "storage"): the
        // west wall gets arcane, storage, arcane, the east wall storage, arcane, storage, and the
        // end walls alternate starting with arcane.
        for (int c : new int[]{-6, 6})
            for (int zz : new int[]{-(R - 1), R - 1}) {
                Prop[] kit = KITS.get(kits[k++ % kits.length]);
                for (int o = -1; o <= 1; o++)
                    prop(c + o, zz, zz < 0 ? Direction.SOUTH : Direction.NORTH,
                            kit[rnd.nextInt(kit.length)]);
            }
    }

    /** Props along the trial hall's side walls (inner face at x = ±14). */
    private static void furnishHall(String... kits) {
        // Ten groups: five per side wall at z 15, 20, 25, 30, 35, one block in from x ±15.
        int k = 0;
        // The kit names cycle across all ten groups in order.
        for (int side : new int[]{-1, 1})
            for (int z = 15; z <= 37; z += 5) {
                Prop[] kit = KITS.get(kits[k++ % kits.length]);
                for (int o = -1; o <= 1; o++)
                    prop(side * (RT - 1), z + o, side < 0 ? Direction.EAST : Direction.WEST,
                            kit[rnd.nextInt(kit.length)]);
            }
    }
    /** Flowers scattered over the garden's moss. */
    private static void flowers() {
        // Each entry is a spec: a modded flower with a vanilla flower as fallback.
        String[] f = {"biomesoplenty:wildflower|minecraft:poppy",
                "biomesoplenty:lavender|minecraft:allium",
                "biomesoplenty:violet|minecraft:blue_orchid",
                "biomesoplenty:rose|minecraft:poppy",
                "biomesoplenty:pink_daffodil|minecraft:pink_tulip",
                "biomesoplenty:glowflower|minecraft:oxeye_daisy",
                "biomesoplenty:white_lavender|minecraft:lily_of_the_valley"};
        // Only moss cells with air above can get a flower.
        for (int dx = -R + 1; dx <= R - 1; dx++)
            for (int dz = -R + 1; dz <= R - 1; dz++) {
                // Non-moss cells, such as the path, walk and fountain, are skipped.
                if (!get(dx, Y, dz).is(Blocks.MOSS_BLOCK)) continue;
                // One qualifying cell in three gets a random flower. The random draw happens only
                // when the cell above is air.
                if (get(dx, Y + 1, dz).isAir() && rnd.nextInt(3) == 0)
                    put(dx, Y + 1, dz, spec(f[rnd.nextInt(f.length)]));
            }
    }

    /* ============================ SUMMIT ============================ */

    private static void summit(int inst) {
        // The summit is an open disc of radius 11.5 with no walls or ceiling.
        for (int dx = -R; dx <= R; dx++)
            for (int dz = -R; dz <= R; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                // Corners beyond 11.5 stay empty after the earlier wipe.
                if (d > R + 0.5) continue;
                double ang = (Math.toDegrees(Math.atan2(dz, dx)) + 360) % 30.0;
                // An underside layer supports every disc cell.
                put(dx, Y - 1, dz, DEEP);                             // underside
                BlockState s;
                // Bands: a gold rim over 10.5, copper from 9.4, gold chevrons past 8 within four
                // degrees of each 30-degree line, a chiseled core under 2.5, quartz elsewhere.
                if (d > R - 0.5) s = GOLD;                            // gold rim
                else if (d > R - 1.6) s = COPPER;                     // copper band
                else if (d > 8.0 && (ang < 4 || ang > 26)) s = GOLD;  // chevrons
                else if (d < 2.5) s = CHISELED;                       // core
                else s = Blocks.SMOOTH_QUARTZ.defaultBlockState();
                put(dx, Y, dz, s);
                // Grates stand along the rim one block up as a railing.
                if (d > R - 0.5) put(dx, Y + 1, dz, GRATE);
            }
        // 8 pillars around the heart
        for (int k = 0; k < 8; k++) {
            // Eight pillars on radius 8, starting at 22.5 degrees. The first rounds to (7, 3).
            double a = Math.toRadians(22.5 + k * 45);
            // Rounding places the pillars at the same distance pattern around the circle.
            int px = (int) Math.round(Math.cos(a) * 8), pz = (int) Math.round(Math.sin(a) * 8);
            for (int y = Y + 1; y < Y + 7; y++)
                put(px, y, pz, y == Y + 6 ? BULB : (k % 2 == 0
                        ? CreateBlocks.brassCasing() : DEEP));
        }
        // The heart stands on a brass block at the centre.
        put(0, Y + 1, 0, CreateBlocks.brassBlock());
        put(0, Y + 2, 0, SpireCore.SUMMIT_HEART.get().defaultBlockState());
        // The descent corridor starts at southZ for this instance. There is no up stair here.
        stairsDown(inst); // the way back
        // signs on the diagonals around the heart
        String[] lines = {"spire_core_sky.summit.l1", "spire_core_sky.summit.l2",
                          "spire_core_sky.summit.l3", "spire_core_sky.summit.l4"};
        // Four labels float at radius 6 on the diagonals, between the pillars.
        for (int i = 0; i < 4; i++) {
            double a = Math.toRadians(i * 90 + 45);
            Holograms.spawn(lvl, new Vec3(ox + 0.5 + Math.cos(a) * 6,
                    Y + 3.2, oz + 0.5 + Math.sin(a) * 6), Component.translatable(lines[i]),
                    0.8f, 200, 0x60000000, "spire_core_sky_summit");
        }
        // The heart's own label floats above it.
        Holograms.spawn(lvl, new Vec3(ox + 0.5, Y + 4.4, oz + 0.5),
                Component.translatable("spire_core_sky.summit.heart"),
                1.0f, 200, 0x40000000, "spire_core_sky_summit");
    }

    /* ============================ stairs ============================ */

    /** Stair from the chamber's north door up to the passage at the landing. */
    private static void stairsUp(int floor) {
        // North-facing stairs climb away from the chamber toward -z.
        BlockState stair = Blocks.POLISHED_DEEPSLATE_STAIRS.defaultBlockState()
                .setValue(StairBlock.FACING, Direction.NORTH);
        // Twelve slices from z -12 to -23. The last slice is the end wall.
        for (int dz = 1; dz <= 12; dz++) {
            int z = -R - dz;
            // k caps at 7, so slices 1..7 climb one block each and slices 8..11 form the flat
            // landing.
            int k = Math.min(dz - 1, 7);        // rises one block per step
            boolean landingCell = dz >= 8;      // the upper flat meets the landing
            // Example: slice 3 has a deepslate floor at Y+2 with a stair on it at Y+3 and a
            // ceiling at Y+7. Landing slices sit at Y+7 with a copper floor.
            int floorY = landingCell ? Y + 7 : Y + k;
            // The ceiling stays five above each slice's floor, so head room follows the climb.
            int ceil = floorY + 5;
            for (int x = -2; x <= 2; x++) {
                // Columns x ±2 are side walls. The stair itself is three wide.
                boolean side = Math.abs(x) == 2;
                for (int y = Y - 1; y <= ceil; y++) {
                    BlockState st;
                    // Side walls carry a bulb at tread height + 3 on every third slice. The end
                    // wall is plain deepslate.
                    if (dz == 12 || side) {
                        st = y == floorY + 3 && side && dz % 3 == 0 ? BULB
                                : dz == 12 ? DEEP : COPPER_W;  // end wall and side walls
                    } else if (y < floorY) st = DEEP;          // fill under the tread
                    else if (y == floorY) st = landingCell ? COPPER : DEEP;
                    else if (y == floorY + 1 && !landingCell) st = stair;
                    else if (y == ceil) st = BASALT;
                    else st = AIR;
                    // Every cell from Y-1 to the ceiling is written, clearing whatever was there.
                    put(x, y, z, st);
                }
            }
        }
        // passage up at the top of the stair
        int pz = -R - 11;
        // The passage fills a 3x3 opening at z -22, above the landing floor at Y+8..Y+10, one
        // slice before the end wall.
        for (int x = -1; x <= 1; x++) for (int y = 1; y <= 3; y++)
            put(x, Y + 7 + y, pz, SpireCore.PASSAGE.get().defaultBlockState());
        // The gold sigil sits at Y+11, just above the passage and below the Y+12 ceiling.
        put(0, Y + 11, pz, GOLD); // lintel sigil
        // The label shows the next floor's number, floor + 1.
        Holograms.spawn(lvl, new Vec3(ox + 0.5, Y + 10.4, oz + pz + 1.6),
                Component.translatable("spire_core_sky.holo.up", Floors.floor(floor) + 1),
                0.9f, 200, 0x50000000, "spire_core_sky_up");
    }

    /** Corridor south from the floor's south wall to the descent passage. */
    private static void stairsDown(int floor) {
        // The doorway is cut in the chamber's south wall, or the hall's far wall when the floor
        // has a hall.
        int sz = southZ(floor);
        // open the south doorway
        for (int x = -1; x <= 1; x++) for (int y = 1; y <= 3; y++) put(x, Y + y, sz, AIR);
        // The gold mark sits above the three-high doorway.
        put(0, Y + 4, sz, GOLD); // gold mark over the doorway
        // Twelve slices south of the wall at floor level. Slice 12 is the end wall.
        for (int dz = 1; dz <= 12; dz++) {
            int z = sz + dz;
            for (int x = -2; x <= 2; x++) {
                boolean side = Math.abs(x) == 2;
                for (int y = Y - 1; y <= Y + 4; y++) {
                    BlockState st;
                    if (dz == 12 || side) {
                        // Side walls get crying obsidian at Y+3 on every third slice. The floor
                        // has chiseled copper every fourth slice and cut copper otherwise.
                        st = y == Y + 3 && side && dz % 3 == 0 ? Blocks.CRYING_OBSIDIAN.defaultBlockState()
                                : dz == 12 ? DEEP : COPPER_W;
                    } else if (y == Y - 1) st = DEEP;
                    else if (y == Y) st = dz % 4 == 0 ? COPPER_C : Blocks.WAXED_OXIDIZED_CUT_COPPER.defaultBlockState();
                    else if (y == Y + 4) st = BASALT;
                    else st = AIR;
                    put(x, y, z, st);
                }
            }
        }
        // descent passage near the corridor's end
        int pz = sz + 11;
        // Descent blocks fill the 3x3 opening at slice 11, just before the end wall.
        for (int x = -1; x <= 1; x++) for (int y = 1; y <= 3; y++)
            put(x, Y + y, pz, SpireCore.DESCENT.get().defaultBlockState());
        // Floors 1 and below get the ground label. Others show floor - 1.
        Holograms.spawn(lvl, new Vec3(ox + 0.5, Y + 4.6, oz + pz - 0.6),
                Floors.floor(floor) <= 1 ? Component.translatable("spire_core_sky.holo.down_ground")
                : Component.translatable("spire_core_sky.holo.down", Floors.floor(floor) - 1),
                0.9f, 200, 0x50000000, "spire_core_sky_down");
    }

    /* ============================ arena ============================ */

    private static void spawnArena(ServerLevel level, int floor) {
        // Uses the level's own random, not the build random, so spawns differ each call.
        RandomSource rs = level.getRandom();
        // Strate is derived from the floor number in tens. Example: floor 23 gives strate 2 and 3
        // + 4 = 7 mobs.
        int strate = (floor - 1) / 10;
        // Three mobs plus one per five floors.
        int count = 3 + floor / 5;
        BlockPos c = center(floor);
        Floors.Floor def = Floors.get(floor);
        boolean hall = def != null && def.hasHall();
        String trial = hall ? def.trial() : "";
        // Pit trials (parkour and bridge) and the maze change both mob types and placement.
        boolean pit = "parkour".equals(trial) || "bridge".equals(trial);
        boolean maze = "maze".equals(trial);

        // A null creation skips that mob, so fewer than count can appear.
        for (int i = 0; i < count; i++) {
            // Rolls 0, 1 and 2 pick the stronger types only once their strate is reached.
            // Otherwise they fall through to roll % 4.
            int roll = rs.nextInt(10);
            EntityType<? extends Mob> type;
            // Each special type needs both its roll and its strate threshold.
            if (strate >= 6 && roll == 0) type = EntityType.WITHER_SKELETON;
            else if (strate >= 3 && roll == 1) type = EntityType.VINDICATOR;
            else if (strate >= 4 && roll == 2) type = EntityType.WITCH;
            else {
                // Basic types come from roll % 4, so rolls 0, 4 and 8 give skeletons.
                type = switch (roll % 4) {
                    case 0 -> EntityType.SKELETON;
                    case 1 -> EntityType.HUSK;
                    // Spiders are swapped for skeletons in pit and maze halls.
                    case 2 -> pit || maze ? EntityType.SKELETON : EntityType.SPIDER;
                    default -> EntityType.ZOMBIE;
                };
            }
            Mob mob = type.create(level);
            // A failed creation is skipped without a retry.
            if (mob == null) continue;
            double x, z;
            // Maze spawns land on odd x from -13 to 13 and z 13 to 33, which are hallMaze's cell
            // centres, so mobs start in passages.
            if (maze) { // a random cell inside the maze
                x = c.getX() + 0.5 - 13 + 2 * rs.nextInt(14);
                z = c.getZ() + 0.5 + R + 2 + 2 * rs.nextInt(11);
            } else {
                // Otherwise x spreads ±11 in a hall and ±7 in the chamber.
                x = c.getX() + 0.5 + rs.nextInt(hall ? 23 : 15) - (hall ? 11 : 7);
                // pits: on the south lane; halls: around the hall centre; else in the chamber
                z = pit ? c.getZ() + R + 2.5 + rs.nextInt(2)
                        : hall ? c.getZ() + HC - 8 + rs.nextInt(12)
                        : c.getZ() + 0.5 - rs.nextInt(9);
            }
            // Mobs are placed one block above the floor surface, facing a random way.
            mob.moveTo(x, Y + 1, z, rs.nextFloat() * 360, 0);
            // finalizeSpawn uses the local difficulty and the EVENT spawn type.
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()),
                    MobSpawnType.EVENT, null);
            // Iron helmet and chestplate from strate 3, diamond from 6.
            if (strate >= 3) {
                boolean dia = strate >= 6; // iron from Strate 3, diamond from 6
                mob.setItemSlot(EquipmentSlot.HEAD, new ItemStack(dia ? Items.DIAMOND_HELMET : Items.IRON_HELMET));
                mob.setItemSlot(EquipmentSlot.CHEST, new ItemStack(dia ? Items.DIAMOND_CHESTPLATE : Items.IRON_CHESTPLATE));
                // Drop chance is zeroed on every slot so the armour cannot be farmed.
                for (EquipmentSlot sl : EquipmentSlot.values()) mob.setDropChance(sl, 0);
            }
            // Speed from strate 5 and strength from 8, both with duration -1, which lasts
            // indefinitely.
            if (strate >= 5) mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, -1, 0));
            if (strate >= 8) mob.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, -1, 0));
            // Persistent mobs do not despawn, so the clear check counts every spawned mob.
            mob.setPersistenceRequired();
            // The tag stores the floor so build() and arenaCleared() can find these mobs.
            mob.getPersistentData().putInt(MOB_TAG, floor);
            level.addFreshEntity(mob);
        }
    }

    /**
     * True when no living mob tagged with this floor remains in the instance's box.
     */
    public static boolean arenaCleared(ServerLevel level, int floor) {
        BlockPos c = center(floor);
        // The box spans x ±17, z -13..+43 and y 52..80 around the centre, which covers the chamber
        // and the hall.
        AABB box = new AABB(c.getX() - RT - 2, Y - 12, c.getZ() - R - 2,
                c.getX() + RT + 2, Y + 16, c.getZ() + R + 30 + 2);
        // getInt gives 0 for a missing key, so untagged mobs never match a floor above 0.
        return level.getEntitiesOfClass(Mob.class, box,
                m -> m.isAlive() && m.getPersistentData().getInt(MOB_TAG) == floor).isEmpty();
    }
}
