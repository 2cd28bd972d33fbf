/*
 * Checks that SpireWorld persists its state. Every field set on a fresh instance must come back
 * after save writes a CompoundTag and load reads it. An empty tag must load as baseY -9999,
 * reserveDay -1 and no tower built. load is a static method reached through reflection, and both
 * save and load get a null HolderLookup.Provider.
 */
package fr.jalrinor.spiresky.data;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class SpireWorldTest {
    /** The factory's deserializer, as the data storage calls it. */
    private static SpireWorld load(CompoundTag tag) throws Exception {
        // The lookup needs exactly these two parameter types, declared on SpireWorld itself; a
        // changed signature fails here with NoSuchMethodException rather than in an assertion.
        Method m = SpireWorld.class.getDeclaredMethod("load", CompoundTag.class, HolderLookup.Provider.class);
        m.setAccessible(true);
        // A null receiver works only for a static method, and the null provider means load must
        // not need registry lookups for these fields.
        return (SpireWorld) m.invoke(null, tag, null);
    }

    @Test
    void saveThenLoadGivesBackEveryField() throws Exception {
        SpireWorld w = new SpireWorld();
        UUID u = UUID.randomUUID();
        w.towerType = "horloge";
        w.baseY = -50;
        w.built.add(1002);
        w.firstEnter.put(3, 77L);
        w.hintStage.put(3, 2);
        w.holograms.put(3, u);
        w.solvedMax = 9;
        w.eveil = 2;
        w.record = 31;
        w.recordName = "Dev";
        w.recordHologram = u;
        w.towerVersion = 4;
        w.floorVersion = 1;
        w.movers.put(7, new int[]{1, 2, 3});
        w.puzzles.put(8, new int[]{4});
        w.trialSolved.add(12);
        w.rewarded.add(13);
        w.ascension = 1;
        w.thawed = true;
        w.slots.put(u, 3);
        w.reserves.add(new BlockPos(10, -49, 4));
        w.placed.add(99L);
        w.reserveDay = 6L;
        w.reservePools = true;
        w.skyStart = true;
        w.skyIslands = 2;
        w.summiters.add("Dev");

        // One round trip: save fills the empty compound and load parses it, so any field that save
        // skips or load misreads fails its assertion below.
        SpireWorld b = load(w.save(new CompoundTag(), null));
        assertEquals("horloge", b.towerType);
        assertEquals(-50, b.baseY);
        assertTrue(b.built.contains(1002));
        assertEquals(77L, b.firstEnter.get(3));
        assertEquals(2, b.hintStage.get(3));
        assertEquals(u, b.holograms.get(3));
        assertEquals(9, b.solvedMax);
        assertEquals(2, b.eveil);
        assertEquals(31, b.record);
        assertEquals("Dev", b.recordName);
        assertEquals(u, b.recordHologram);
        assertEquals(4, b.towerVersion);
        assertEquals(1, b.floorVersion);
        // Arrays compare by identity in equals, so int arrays need assertArrayEquals to compare
        // their contents.
        assertArrayEquals(new int[]{1, 2, 3}, b.movers.get(7));
        assertArrayEquals(new int[]{4}, b.puzzles.get(8));
        assertTrue(b.trialSolved.contains(12));
        assertTrue(b.rewarded.contains(13));
        assertEquals(1, b.ascension);
        assertTrue(b.thawed);
        assertEquals(3, b.slots.get(u));
        assertEquals(new BlockPos(10, -49, 4), b.reserves.get(0));
        assertTrue(b.placed.contains(99L));
        assertEquals(6L, b.reserveDay);
        assertTrue(b.reservePools);
        assertTrue(b.skyStart);
        assertEquals(2, b.skyIslands);
        assertTrue(b.summiters.contains("Dev"));
    }

    @Test
    void absentKeysGiveTheSentinels() throws Exception {
        SpireWorld w = load(new CompoundTag());
        assertEquals(-9999, w.baseY);
        assertFalse(w.towerBuilt());
        assertEquals(-1L, w.reserveDay);
    }
}
