/*
 * Drives altar answers on floors 1 to 17 of the first slot through a booted launcher session, and
 * checks what Spire.solve leaves behind: the solved set, the opened north door, the reward chest
 * and the climb to the next floor. Each test boots its own session, enters a floor with "/spire
 * floor", ticks so the floor is built, then sends "use" lines at the altar with an item and a
 * count. Replies are matched on the text that the altar and the hand report.
 */
package fr.jalrinor.spiresky;

import static org.junit.jupiter.api.Assertions.*;

import fr.jalrinor.spiresky.data.SpireWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** J9 answers at the altar and the floor reward (Spire.solve): floors 1..17 of horloge.json. */
class AltarJobsTest {
    /** The altar of floor f (slot 0) as a console position. */
    private static String altar(int f) { return (f * 256) + " 65 -8"; }

    /**
     * Joins each line's reply so that one assertion can search the output of a whole sequence of
     * commands.
     */
    private static String run(Launcher.Session s, String... lines) {
        StringBuilder sb = new StringBuilder();
        for (String l : lines) sb.append(s.run(l));
        return sb.toString();
    }

    /**
     * Reads the live player attachment, so it reflects Spire.solve adding the floor number to the
     * solved set.
     */
    private static boolean solved(Launcher.Session s, int f) { return Spire.data(s.player()).hasSolved(f); }

    @Test
    void floorOneTakesDirtOpensTheDoorAndLeadsUp() {
        Launcher.Session s = Launcher.boot();
        run(s, "/spire floor 1", "tick 2");
        // Cobblestone is refused and the hand still holds its single item: a wrong answer takes
        // nothing.
        String out = s.run("use " + altar(1) + " cobblestone");
        assertTrue(out.contains("The altar refuses.") && out.contains("[hand Dev] 1 minecraft:cobblestone"), out);
        assertFalse(solved(s, 1));
        // Three dirt leave two, so the altar takes one.
        assertTrue(s.run("use " + altar(1) + " dirt 3").contains("[hand Dev] 2 minecraft:dirt"));
        assertTrue(solved(s, 1));
        // The north door is a 3 by 3 wall of seals at z -11; the count of 0 after 40 ticks shows
        // the door animation clearing it.
        assertEquals("9", s.run("count spire_core_sky:seal 255 65 -11 257 67 -11").trim());
        out = s.run("tick 40");
        assertTrue(out.contains("[title Dev] Solved"), out);
        assertEquals("0", s.run("count spire_core_sky:seal 255 65 -11 257 67 -11").trim());
        assertTrue(s.run("use " + altar(1) + " dirt").contains("already solved"));
        // The teleport lands in floor 1's north passage; the assertions show it sent Dev to floor
        // 2, and that sendToFloor raised maxFloor from 1 to 2.
        run(s, "tp 256 72 -22", "tick 2");
        assertEquals(2, Spire.floorAt(s.player().getX(), s.player().getZ()));
        assertEquals(2, Spire.data(s.player()).maxFloor);
    }

    @Test
    void theRewardChestIsFilledOncePerFloor() {
        Launcher.Session s = Launcher.boot();
        run(s, "/spire floor 1", "tick 2", "use " + altar(1) + " dirt");
        // Spire.solve places the chest two blocks east of the altar: altar(1) is 256 65 -8, so the
        // chest is at 258 65 -8.
        BlockPos at = new BlockPos(258, 65, -8);
        String chest = s.run("block 258 65 -8");
        // More than two words in the block reply means the chest holds loot.
        assertTrue(chest.startsWith("minecraft:chest") && chest.trim().split(" ").length > 2, chest);
        assertTrue(SpireWorld.get(s.server()).rewarded.contains(1));
        ChestBlockEntity c = (ChestBlockEntity) s.player().serverLevel().getBlockEntity(at);
        // Emptied so that any refill would show up in the block reply.
        c.clearContent();
        // solved again after a reset: no second reward
        run(s, "/spire reset", "use " + altar(1) + " dirt");
        assertTrue(solved(s, 1));
        // The bare block state shows that no loot came back: rewarded still holds instance 1, so
        // the rewarded.add check in solve fails and the chest is not filled again.
        assertEquals("minecraft:chest[facing=north]", s.run("block 258 65 -8").trim());
    }

    @Test
    void aSequenceCountsItsStepsAndNeedsTheName() {
        Launcher.Session s = Launcher.boot();
        run(s, "/spire floor 3", "tick 2");
        assertTrue(s.run("use " + altar(3) + " clock").contains("refuses"));
        // The clock must carry a name; without one the altar refuses it.
        s.run("name Horloge");
        assertTrue(s.run("use " + altar(3) + " clock").contains("Step 1 of 2"));
        // a wrong item starts over: the lapis alone is refused at step 1
        assertTrue(s.run("use " + altar(3) + " dirt").contains("refuses"));
        assertTrue(s.run("use " + altar(3) + " lapis_lazuli 5").contains("refuses"));
        run(s, "use " + altar(3) + " clock", "name clock");
        // Step 1 accepts the English item name as well as the custom one.
        assertTrue(s.run("use " + altar(3) + " clock").contains("Step 1 of 2"), "English name accepted");
        assertTrue(s.run("use " + altar(3) + " lapis_lazuli 4").contains("refuses"), "count 5 needed");
        run(s, "use " + altar(3) + " clock", "name Horloge", "use " + altar(3) + " clock");
        // Seven lapis leave two: the step takes exactly the five it needs, and this second step
        // completes the floor.
        assertTrue(s.run("use " + altar(3) + " lapis_lazuli 7").contains("[hand Dev] 2 minecraft:lapis_lazuli"));
        assertTrue(solved(s, 3));
    }

    @Test
    void timedEmptyAndConditionsWaitForTheirMoment() {
        Launcher.Session s = Launcher.boot();
        run(s, "/spire floor 4", "tick 2");
        // Floor 4 refuses answers until its trial counts as done; "/spire trial" below clears it.
        assertTrue(s.run("use " + altar(4) + " bread").contains("Clear the trial first."));
        run(s, "/spire trial", "time 7000");
        assertTrue(s.run("use " + altar(4) + " bread").contains("refuses"));
        run(s, "time 14000");
        // Glass answers only within a window of day time: 14000 is past 13800 and refused, while
        // 13000 is inside and solves.
        assertTrue(s.run("use " + altar(4) + " glass").contains("refuses"), "nothing after 13800");
        run(s, "time 13000", "use " + altar(4) + " glass");
        assertTrue(solved(s, 4));

        run(s, "/spire floor 6", "tick 2");
        assertTrue(s.run("use " + altar(6) + " dirt").contains("empty hand"));
        run(s, "use " + altar(6));
        assertTrue(solved(s, 6));

        run(s, "/spire floor 12", "tick 2");
        assertTrue(s.run("use " + altar(12) + " feather").contains("waits for rain"));
        run(s, "weather rain", "use " + altar(12) + " feather");
        assertTrue(solved(s, 12));

        run(s, "/spire floor 14", "tick 2", "/spire trial", "time 6000");
        assertTrue(s.run("use " + altar(14) + " torch").contains("waits for dusk"));
        run(s, "time 12500", "use " + altar(14) + " torch");
        assertTrue(solved(s, 14));

        run(s, "/spire floor 13", "tick 2", "/spire trial", "weather rain");
        assertTrue(s.run("use " + altar(13)).contains("thunderstorm"));
        run(s, "weather thunder");
        // In a thunderstorm the altar answers with a counter, 0 of 10, instead of a refusal.
        assertTrue(s.run("use " + altar(13)).contains("0 of 10"));

        run(s, "/spire floor 16", "tick 2");
        assertTrue(s.run("use " + altar(16) + " compass").contains("height 250"));
        // Standing at y 260 in the Overworld meets floor 16's height 250 condition once Dev is
        // back on the floor.
        run(s, "tp 0 260 0 minecraft:overworld", "tick 20", "/spire floor 16", "use " + altar(16) + " compass");
        assertTrue(solved(s, 16));

        run(s, "/spire floor 17", "tick 2", "/spire trial", "time 38000");
        // Moon phase is the day index mod 8, with phase 0 the full moon: 38000 ticks is day 1,
        // phase 1, refused; 206000 is day 8, phase 0, accepted.
        assertTrue(s.run("use " + altar(17) + " emerald").contains("full-moon"), "moon phase 1");
        run(s, "time 206000", "use " + altar(17) + " emerald");
        assertTrue(solved(s, 17));
    }

    @Test
    void redstoneBesideTheAltarIsRead() {
        Launcher.Session s = Launcher.boot();
        run(s, "/spire floor 1", "tick 2");
        // 257 65 -8 is right beside floor 1's altar, where placing is refused.
        assertTrue(s.run("place 257 65 -8 redstone_block").contains("cannot place"));
        // signal 7: a wire run of 9 from a redstone block
        run(s, "/spire floor 7", "tick 2");
        // Nine wires run from z -7 to 1 south of floor 7's altar at 1792 65 -8; with the block at
        // z 2, the wire at z 1 carries 15 and the one at z -7 carries 15 - 8 = 7.
        for (int z = -7; z <= 1; z++) s.run("place 1792 65 " + z + " redstone_wire");
        assertTrue(s.run("use " + altar(7)).contains("Wrong signal: 0."));
        run(s, "place 1792 65 2 redstone_block", "use " + altar(7));
        assertTrue(solved(s, 7));
        // signal_seq 3, 9, 15 from three sides
        run(s, "/spire floor 8", "tick 2");
        // Thirteen wires from z -7 to 5, with a block at z 6, bring 15 - 12 = 3 to floor 8's
        // altar.
        for (int z = -7; z <= 5; z++) s.run("place 2048 65 " + z + " redstone_wire");
        run(s, "place 2048 65 6 redstone_block");
        assertTrue(s.run("use " + altar(8)).contains("Step 1 of 3"));
        assertTrue(s.run("use " + altar(8)).contains("Wrong signal: 3."), "a repeat starts over");
        assertTrue(s.run("use " + altar(8)).contains("Step 1 of 3"));
        // Seven wires from x 2047 down to 2041, with a block at 2040, bring 15 - 6 = 9 from the
        // west.
        for (int x = 2047; x >= 2041; x--) s.run("place " + x + " 65 -8 redstone_wire");
        run(s, "place 2040 65 -8 redstone_block");
        assertTrue(s.run("use " + altar(8)).contains("Step 2 of 3"));
        // A block directly north of the altar gives the full 15, the third step.
        run(s, "place 2048 65 -9 redstone_block", "use " + altar(8));
        assertTrue(solved(s, 8));
        // pulse: ten presses of a button
        run(s, "/spire floor 9", "tick 2", "place 2305 65 -8 stone_button");
        // A stone button stays pressed for 20 ticks, so 25 ticks let each press release before the
        // next one.
        for (int i = 0; i < 9; i++) run(s, "use 2305 65 -8", "tick 25");
        assertTrue(s.run("use " + altar(9)).contains("9 of 10"));
        run(s, "use 2305 65 -8", "use " + altar(9));
        assertTrue(solved(s, 9));
    }
}
