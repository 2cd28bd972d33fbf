/*
 * Integration tests for the tower side of the mod. Most tests boot a game through Launcher and
 * then read blocks, entities, spawn settings and SpireWorld state. They check what server start
 * builds, how TowerBuilder.clear removes the tower, how reserve chests refill, how eveil 1 raises
 * the first sky island and how SkyLoot fills chests by strate. gate writes a gates JSON into the
 * temp dir, points standin.config at it and reloads GatesCompat; ungate undoes this after each
 * test so gating cannot leak into the next one. CreateBlocks is checked in a fresh class loader so
 * its result can follow standin.mods.
 */
package fr.jalrinor.spiresky.tower;

import static org.junit.jupiter.api.Assertions.*;

import fr.jalrinor.spiresky.compat.GatesCompat;
import fr.jalrinor.spiresky.data.SpireWorld;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

class TowerTest {
    /**
     * JUnit gives each test its own empty directory, and gate writes the gates file into it.
     */
    @TempDir
    Path dir;

    /**
     * Looks only within ±200 blocks of the origin on x and z, and from y -64 to 320 (the overworld
     * build range); a display outside that box is missed.
     */
    private static List<Display.TextDisplay> holos(ServerLevel l, String tag) {
        return l.getEntitiesOfClass(Display.TextDisplay.class, new AABB(-200, -64, -200, 200, 320, 200),
                d -> d.getTags().contains(tag));
    }

    /**
     * Gives the indexes of the non-empty slots in ascending order; an empty chest gives an empty
     * list.
     */
    private static List<Integer> filled(ChestBlockEntity ch) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < ch.getContainerSize(); i++) if (!ch.getItem(i).isEmpty()) out.add(i);
        return out;
    }

    /** A player's gates file putting minecraft, create and exdeorum at strate n. */
    private void gate(int n) throws Exception {
        Files.writeString(dir.resolve("spire_core_sky_gates.json"),
                "{\"strates\":{\"minecraft\":" + n + ",\"create\":" + n + ",\"exdeorum\":" + n + "}}");
        // The property must be set before load so GatesCompat reads the file from this directory.
        System.setProperty("standin.config", dir.toString());
        GatesCompat.load();
    }

    @AfterEach
    void ungate() {
        // Returns early when no test set the property; otherwise it clears the property and
        // reloads, which restores the gating that applies without the file.
        if (System.getProperty("standin.config") == null) return;
        System.clearProperty("standin.config");
        GatesCompat.load();
    }

    @Test
    void serverStartBuildsTowerHallSpawnAndHologramAndClearRemovesTheTower() {
        Launcher.Session s = Launcher.boot();
        ServerLevel ow = s.server().overworld();
        SpireWorld w = SpireWorld.get(s.server());
        assertEquals(-50, w.baseY);
        assertEquals(4, w.towerVersion);
        assertEquals("spire_core_sky:runic_stone", s.run("block 0 -49 0").strip());
        // tip is the top shaft block; the checks expect a block at tip, a lightning rod 3 above it
        // and air 4 above it.
        int tip = -50 + TowerBuilder.height(-50);
        assertFalse(ow.getBlockState(new BlockPos(0, tip, 0)).isAir(), "the shaft reaches base + height");
        assertTrue(ow.getBlockState(new BlockPos(0, tip + 3, 0)).is(Blocks.LIGHTNING_ROD));
        assertTrue(ow.getBlockState(new BlockPos(0, tip + 4, 0)).isAir());
        // Spawn lies 27 blocks south of the tower, with yaw 180, which faces north toward the
        // origin; spawn radius 0 removes any random spread.
        assertEquals(new BlockPos(0, -49, 27), ow.getSharedSpawnPos());
        assertEquals(180f, ow.getSharedSpawnAngle());
        assertEquals(0, ow.getGameRules().getRule(GameRules.RULE_SPAWN_RADIUS).get());
        // the meadow ring beyond the plaza, under the plains biome
        assertEquals("minecraft:grass_block", s.run("block 40 -50 0").strip());
        // getNoiseBiome takes quart coordinates (block >> 2). Quart x 10 is block 40, inside chunk
        // 2, and -50 >> 2 = -13, so this reads the same point as the grass check above.
        assertTrue(ow.getChunk(2, 0).getNoiseBiome(10, -50 >> 2, 0).is(Biomes.PLAINS));
        List<Display.TextDisplay> hall = holos(ow, "spire_core_sky_hall");
        assertEquals(1, hall.size());
        assertTrue(hall.get(0).getTags().contains("spire_core_sky_holo"));
        assertEquals("The Spire: step into the passage", hall.get(0).getText().getString());

        // clear gets the same base, -50; the checks then expect air at the plaza floor, at the
        // shaft top and at the rod.
        TowerBuilder.clear(ow, -50);
        assertEquals("minecraft:air", s.run("block 0 -49 0").strip());
        assertTrue(ow.getBlockState(new BlockPos(0, tip, 0)).isAir());
        assertTrue(ow.getBlockState(new BlockPos(0, tip + 3, 0)).isAir());
    }

    @Test
    void protectedAreaAndTowerChunks() {
        // Protection reaches down to base - 2 (y -52) and covers a disc of radius 64. (64, 0) lies
        // on the edge and counts; (64, 1) is at a distance of √4097, just outside.
        assertTrue(TowerBuilder.protectedArea(new BlockPos(0, -52, 0), -50));
        assertFalse(TowerBuilder.protectedArea(new BlockPos(0, -53, 0), -50), "below base - 2");
        assertTrue(TowerBuilder.protectedArea(new BlockPos(64, 0, 0), -50));
        assertFalse(TowerBuilder.protectedArea(new BlockPos(64, 0, 1), -50), "outside the 64 disc");
        // These samples fit an open south corridor from x -8 to 8 and z 34 to 56. (9, 40) beside
        // it and (0, 33) and (0, 57) just past its ends stay protected.
        assertFalse(TowerBuilder.protectedArea(new BlockPos(8, 0, 34), -50), "south corridor");
        assertFalse(TowerBuilder.protectedArea(new BlockPos(-8, 0, 56), -50), "south corridor");
        assertTrue(TowerBuilder.protectedArea(new BlockPos(9, 0, 40), -50));
        assertTrue(TowerBuilder.protectedArea(new BlockPos(0, 0, 33), -50));
        assertTrue(TowerBuilder.protectedArea(new BlockPos(0, 0, 57), -50));
        // towerChunks covers blocks -32 to 31 on x and z at any height, the 4 by 4 chunks around
        // the origin; 32 and -33 fall outside.
        assertTrue(TowerBuilder.towerChunks(new BlockPos(-32, 0, -32)));
        assertTrue(TowerBuilder.towerChunks(new BlockPos(31, 70, 31)));
        assertFalse(TowerBuilder.towerChunks(new BlockPos(32, 0, 0)));
        assertFalse(TowerBuilder.towerChunks(new BlockPos(0, 0, -33)));
    }

    @Test
    void reservesHoldFourChestsAndRefillKeepsToTheMiddleColumnAndTheStrate() throws Exception {
        Launcher.Session s = Launcher.boot();
        ServerLevel ow = s.server().overworld();
        SpireWorld w = SpireWorld.get(s.server());
        assertEquals(4, w.reserves.size());
        List<Display.TextDisplay> signs = holos(ow, "spire_core_sky_reserve");
        assertEquals(4, signs.size());
        s.run("tick 100"); // J17: the first check refills every silo
        for (BlockPos p : w.reserves) {
            assertTrue(ow.getBlockState(p).is(Blocks.CHEST));
            // Slot 4 heads the middle column of a chest's three rows of nine slots.
            assertFalse(((ChestBlockEntity) ow.getBlockEntity(p)).getItem(4).isEmpty(), "refilled at " + p);
            // A sign matches a reserve when it floats at the block centre, 0.5 in on x and z, and
            // 1.2 above the chest.
            assertTrue(signs.stream().anyMatch(d -> Math.abs(d.getX() - p.getX() - 0.5) < 1e-6
                    && Math.abs(d.getY() - p.getY() - 1.2) < 1e-6 && Math.abs(d.getZ() - p.getZ() - 0.5) < 1e-6));
        }
        BlockPos p = w.reserves.get(0);
        ChestBlockEntity ch = (ChestBlockEntity) ow.getBlockEntity(p);
        // At eveil 1, below strate 2, nothing from the gated namespaces may go in, so refill must
        // leave the chest with no items at all, earlier contents included.
        gate(2);
        w.eveil = 1;
        TowerBuilder.refillReserve(ow, p);
        assertEquals(List.of(), filled(ch), "mods gated at strate 2 stay out at eveil 1");
        w.eveil = 2;
        Set<Integer> slots = new TreeSet<>();
        // 40 refills at eveil 2 sample the random loot. Each pass collects every filled slot and
        // rejects quartz, blaze rods and diamonds.
        for (int i = 0; i < 40; i++) {
            TowerBuilder.refillReserve(ow, p);
            for (int k : filled(ch)) {
                slots.add(k);
                String id = BuiltInRegistries.ITEM.getKey(ch.getItem(k).getItem()).toString();
                assertFalse(Set.of("minecraft:quartz", "minecraft:blaze_rod", "minecraft:diamond").contains(id), id);
            }
        }
        // Over all passes, items landed only in slots 4, 13 and 22, the middle column.
        assertEquals(Set.of(4, 13, 22), slots);
    }

    @Test
    void startIslandAndBridgeThenEveilBuildsIslandOneAndTellsThePlayers() {
        Launcher.Session s = Launcher.boot();
        assertTrue(SpireWorld.get(s.server()).skyStart);
        // These blocks sample the start island's grass at z 46 and the planks, log and fence near
        // the plaza's south side.
        assertEquals("minecraft:grass_block", s.run("block 0 -50 46").strip());
        assertEquals("minecraft:spruce_planks", s.run("block 0 -50 37").strip());
        assertTrue(s.run("block -1 -50 41").startsWith("minecraft:stripped_spruce_log"));
        assertEquals("minecraft:spruce_fence", s.run("block 1 -49 33").strip());

        // The chat line is expected to give y + 1, the block above the grass at the island's
        // centre.
        BlockPos c = SkyIslands.where(-50, 1);
        String out = s.run("/spire eveil 1");
        assertTrue(out.contains("[chat Dev] A new island has appeared: Island of Cogs at "
                + c.getX() + " " + (c.getY() + 1) + " " + c.getZ() + "."), out);
        assertEquals("minecraft:grass_block", s.run("block " + c.getX() + " " + c.getY() + " " + c.getZ()).strip());
        // Eight mobs are expected within 3 blocks of the centre block.
        assertEquals(8, s.server().overworld().getEntitiesOfClass(Mob.class, new AABB(c).inflate(3)).size());
        // No title may come in the first 100 ticks, yet one must come within the next 21, so it
        // lands between ticks 101 and 121 after the eveil.
        String early = s.run("tick 100");
        assertFalse(early.contains("[title"), early);
        String later = s.run("tick 21");
        assertTrue(later.contains("[title Dev] A new island!") && later.contains("[subtitle Dev] Island of Cogs"), later);
    }

    @Test
    void lootFollowsTheStrateAndAGuardianFloorOpensTheNext() throws Exception {
        Launcher.Session s = Launcher.boot();
        ServerLevel ow = s.server().overworld();
        BlockPos p = new BlockPos(0, 100, 100);
        ow.setBlock(p, Blocks.CHEST.defaultBlockState(), 3);
        ChestBlockEntity ch = (ChestBlockEntity) ow.getBlockEntity(p);
        // A fixed seed keeps the random draws the same on every run.
        RandomSource r = RandomSource.create(7);
        gate(3);
        ch.setItem(0, new ItemStack(Items.ECHO_SHARD));
        // With gate(3), strate 2 has an empty pool, so fill must leave the echo shard in slot 0
        // untouched.
        SkyLoot.fill(ch, 2, false, r);
        assertEquals(List.of(0), filled(ch), "an empty pool leaves the chest as it is");
        assertTrue(ch.getItem(0).is(Items.ECHO_SHARD));
        // {strate, guardian, stacks}: 2 + strate / 4, or 4 + strate / 2 on a guardian floor
        for (int[] t : new int[][]{{2, 1, 5}, {3, 0, 2}, {8, 0, 4}, {6, 1, 7}}) {
            // Clearing between cases means each count holds only that fill's stacks.
            ch.clearContent();
            SkyLoot.fill(ch, t[0], t[1] == 1, r);
            assertEquals(t[2], filled(ch).size(), "strate " + t[0] + (t[1] == 1 ? " guardian" : ""));
        }
    }

    @Test
    void createBlocksFallBackWithoutCreateAndTakeThePropertyWithIt() throws Exception {
        // With empty mods, brassCasing gives waxed cut copper, and facing puts SOUTH on the
        // fallback block. axis, given a fallback state that has no axis, returns the bookshelf
        // state unchanged.
        String[] none = createBlocks("");
        assertEquals("Block{minecraft:waxed_cut_copper}", none[0]);
        assertEquals("Block{minecraft:chiseled_bookshelf}[facing=south]", none[1], "the property goes on the fallback");
        assertEquals(none[3], none[2], "a fallback without axis comes back as is");
        String[] create = createBlocks("create");
        assertEquals("Block{create:brass_casing}", create[0]);
        assertEquals("Block{create:creative_motor}[facing=south]", create[1]);
        assertEquals("Block{create:large_cogwheel}[axis=x]", create[2]);
    }

    /**
     * CreateBlocks as a JVM started with -Dstandin.mods=mods sees it: Blocks registers the create:*
     * blocks once, in its static init, so the stand-in and the mod are loaded again in a fresh loader.
     */
    private static String[] createBlocks(String mods) throws Exception {
        // root is the classes directory or jar holding CreateBlocks; only classes whose resource
        // lies under it are defined again in the new loader.
        String root = CreateBlocks.class.getProtectionDomain().getCodeSource().getLocation().toString();
        // Child-first for classes under root: they are defined afresh, so their static
        // initialisers run again under the new property, while every other class comes from the
        // parent.
        ClassLoader cl = new ClassLoader(TowerTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                // Holding the per-name lock and checking findLoadedClass first keeps defineClass
                // from running twice for one name, which would throw LinkageError.
                synchronized (getClassLoadingLock(n)) {
                    Class<?> c = findLoadedClass(n);
                    if (c != null) return c;
                    URL u = getParent().getResource(n.replace('.', '/') + ".class");
                    if (u == null || !u.toString().startsWith(root)) return super.loadClass(n, resolve);
                    try (InputStream in = u.openStream()) {
                        byte[] b = in.readAllBytes();
                        return defineClass(n, b, 0, b.length);
                    } catch (java.io.IOException e) {
                        throw new ClassNotFoundException(n, e);
                    }
                }
            }
        };
        // The old value is restored in finally, so later tests see the property as it was even
        // when a reflective call throws.
        String old = System.getProperty("standin.mods");
        System.setProperty("standin.mods", mods);
        try {
            // Every type is fetched through cl so that the arguments match the reloaded classes;
            // the test's own Direction or BlockState would cause an argument type mismatch.
            Class<?> cb = cl.loadClass(CreateBlocks.class.getName()), st = cl.loadClass(BlockState.class.getName());
            Class<?> dir = cl.loadClass(Direction.class.getName()), axis = cl.loadClass(Direction.Axis.class.getName());
            // fb is the reloaded chiseled bookshelf's default state, which is handed to facing and
            // axis as the fallback state.
            Object shelf = cl.loadClass(Blocks.class.getName()).getField("CHISELED_BOOKSHELF").get(null);
            Object fb = cl.loadClass(Block.class.getName()).getMethod("defaultBlockState").invoke(shelf);
            return new String[]{String.valueOf(cb.getMethod("brassCasing").invoke(null)),
                    String.valueOf(cb.getMethod("facing", String.class, dir, st).invoke(null, "creative_motor", dir.getField("SOUTH").get(null), fb)),
                    String.valueOf(cb.getMethod("axis", String.class, axis, st).invoke(null, "large_cogwheel", axis.getField("X").get(null), fb)),
                    String.valueOf(fb)};
        } finally {
            if (old == null) System.clearProperty("standin.mods");
            else System.setProperty("standin.mods", old);
        }
    }
}
