/*
 * Drives each trial hall of the default seed through scripted commands and checks how its solving
 * shows in the world. A hall counts as solved once its floor is in `SpireWorld.trialSolved`, or,
 * for the gear hall, once `Spire.trialDone` reads the blocks as solved. About sixty ticks later
 * the 3x3 seal door at dz = +11 opens with one "Trial cleared" title. The helpers `run`, `seals`,
 * `done` and `opens` bundle these checks. The machine hall needs the `create` mod flag at
 * registration time, so it runs the launcher in a child JVM fed through stdin.
 */
package fr.jalrinor.spiresky;

import static org.junit.jupiter.api.Assertions.*;

import fr.jalrinor.spiresky.data.Floors;
import fr.jalrinor.spiresky.data.SpireWorld;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import standin.Launcher;

/**
 * J10-J12 and J23: the trial halls of the default seed (2 echo, 3 parkour, 4 levers, 11 gears,
 * 13 clock, 19 platforms, 21 bridge, 38 chimes; 4 machine with create), their doors and rebuilds.
 */
class TrialJobsTest {
    /**
     * Runs each command in order and joins their outputs, so one `contains` check can cover a
     * whole sequence.
     */
    private static String run(Launcher.Session s, String... lines) {
        StringBuilder sb = new StringBuilder();
        for (String l : lines) sb.append(s.run(l));
        return sb.toString();
    }

    /** Seals left in floor f's trial door (dz = +11). */
    private static int seals(Launcher.Session s, int f) {
        // Floor f's door is centred on x = f * 256; for floor 4 the box runs from x 1023 to 1025,
        // y 65 to 67, at z = 11, which is nine blocks.
        int x = f * 256;
        return Integer.parseInt(s.run("count spire_core_sky:seal " + (x - 1) + " 65 11 " + (x + 1) + " 67 11").trim());
    }

    private static boolean done(Launcher.Session s, int f) { return SpireWorld.get(s.server()).trialSolved.contains(f); }

    /** Solved, then the door opens by itself with one announcement. */
    private static void opens(Launcher.Session s, int f) {
        assertTrue(done(s, f));
        // When solved, all nine seals are still in place, so the door has not opened at the same
        // moment as the solve.
        assertEquals(9, seals(s, f));
        String out = s.run("tick 60");
        // Exactly one title within 60 ticks, so the door opening is announced once and not on
        // every tick.
        assertEquals(1, out.split("\\[title Dev\\] Trial cleared", -1).length - 1, out);
        assertEquals(0, seals(s, f));
    }

    @Test
    void theRandomDrawGivesTheseHalls() {
        Launcher.boot();
        // Index equals floor number; an empty entry means the floor is not checked.
        String[] want = {"", "", "echo", "parkour", "levers", "", "", "", "", "", "", "gearhall", "", "clock"};
        for (int f = 1; f < want.length; f++) if (!want[f].isEmpty()) assertEquals(want[f], Floors.get(f).trial(), "floor " + f);
        assertEquals("platforms", Floors.get(19).trial());
        assertEquals("bridge", Floors.get(21).trial());
        assertEquals("chimes", Floors.get(38).trial());
    }

    @Test
    void consoleHallsAreSolvedByTheirConsoles() {
        Launcher.Session s = Launcher.boot();
        // chimes 0 2 5 3 0 5; a wrong note starts over
        run(s, "/spire floor 38", "tick 2");
        // Seven chimes indexed 0 to 6, as {x, z} at y 65.
        int[][] chime = {{9719, 25}, {9722, 23}, {9725, 22}, {9728, 21}, {9731, 22}, {9734, 23}, {9737, 25}};
        assertTrue(s.run("use " + chime[0][0] + " 65 " + chime[0][1]).contains("Note 1 of 6."));
        // Index 1 is wrong as a first note after index 0, so the count starts over before the
        // correct six-note sequence.
        assertTrue(s.run("use " + chime[1][0] + " 65 " + chime[1][1]).contains("Wrong note."));
        String out = "";
        for (int n : new int[]{0, 2, 5, 3, 0, 5}) out = s.run("use " + chime[n][0] + " 65 " + chime[n][1]);
        assertTrue(out.contains("The melody is right!"), out);
        opens(s, 38);
        // clock 12:00 -> 5:55
        run(s, "/spire floor 13", "tick 2");
        // Five plain uses of the first control and one sneaking use of the second bring the dial
        // from 12:00 to 5:55; the hall is not solved before the last use.
        for (int i = 0; i < 5; i++) s.run("use 3325 65 37");
        assertFalse(done(s, 13));
        out = run(s, "sneak on", "use 3331 65 37", "sneak off");
        assertTrue(out.contains("The dial shows 5:55.") && out.contains("The right time!"), out);
        opens(s, 13);
        // platforms 1 1 6 0, coupled with the next strip
        run(s, "/spire floor 19", "tick 2");
        assertTrue(s.run("use 4858 65 40").contains("0 of 4 platforms"));
        // The first use is repeated, and one sneaking use at x 4870 acts on the next strip as
        // well, before four uses at x 4867 line up the platforms.
        out = run(s, "use 4858 65 40", "sneak on", "use 4870 65 40", "sneak off");
        for (int i = 0; i < 4; i++) out = s.run("use 4867 65 40");
        assertTrue(out.contains("The platforms line up!"), out);
        opens(s, 19);
        // gears 2 2 0: nothing records them, the door follows Spire.trialDone
        run(s, "/spire floor 11", "tick 2", "use 2818 65 26");
        assertFalse(Spire.trialDone(s.player().serverLevel(), 11));
        run(s, "use 2818 65 26", "use 2818 65 26", "use 2818 65 26", "use 2814 65 26");
        assertTrue(s.run("use 2814 65 26").contains("The gears turn together!"));
        // The gear hall is not recorded in `trialSolved` when it turns; the tick loop sees
        // `Spire.trialDone` and then records it and opens the door.
        assertFalse(done(s, 11));
        out = s.run("tick 60");
        assertTrue(out.contains("Trial cleared") && done(s, 11), out);
        assertEquals(0, seals(s, 11));
    }

    @Test
    void tickHallsRunWhileSomeoneIsThere() {
        Launcher.Session s = Launcher.boot();
        // levers: the countdown runs out and turns them off, then all four in time
        run(s, "/spire floor 4", "tick 2", "use 1027 66 36");
        // Ten ticks after the first lever the countdown shows one lamp lit and 29 s left.
        assertTrue(s.run("tick 10").contains("1 of 4 lamps, 29 s left."));
        // 600 ticks is 30 s at 20 ticks a second, so the countdown runs out and unpowers the
        // lever.
        String out = s.run("tick 600");
        assertTrue(out.contains("Too slow: the lamps go out."), out);
        assertTrue(s.run("block 1027 66 36").contains("powered=false"));
        out = run(s, "use 1027 66 36", "use 1017 67 21", "use 1028 67 22", "use 1034 66 29", "tick 2");
        assertTrue(out.contains("All lamps are lit!"), out);
        opens(s, 4);
        // echo and parkour: reaching the far edge; their doors are open from the start
        run(s, "/spire floor 2", "tick 2");
        // The echo hall's door starts with no seals.
        assertEquals(0, seals(s, 2));
        assertTrue(run(s, "tp 512 65 13.5", "tick 2").contains("The echo answers!"));
        assertTrue(done(s, 2));
        run(s, "/spire floor 3", "tick 2");
        assertTrue(run(s, "tp 768 65 13.5", "tick 2").contains("The bridge is crossed!"));
        assertTrue(done(s, 3));
        // a restart while it is laid: the bridge is finished all the same
        assertEquals("minecraft:waxed_cut_copper", run(s, "restart", "tick 120", "block 768 64 36").trim().replaceAll("(?s).*\n", ""));
        assertEquals("minecraft:waxed_cut_copper", run(s, "tick 10", "block 768 64 17").trim().replaceAll("(?s).*\n", ""));
        // bridge: a traversal, its door open and the altar free
        run(s, "/spire floor 21", "tick 2");
        assertEquals(0, seals(s, 21));
        // The bridge hall reads as solved on arrival, with its door open.
        assertTrue(Spire.trialDone(s.player().serverLevel(), 21));
    }

    @Test
    void aRebuildKeepsTheSolvedTrialAndReopens() {
        Launcher.Session s = Launcher.boot();
        run(s, "/spire floor 4", "tick 2");
        assertFalse(Spire.trialDone(s.player().serverLevel(), 4));
        // `/spire trial` solves the current floor's hall and names it in its output.
        assertTrue(s.run("/spire trial").contains("4"));
        opens(s, 4);
        // A rebuild restores the seals but keeps the floor in `trialSolved`, so the door opens
        // again on its own.
        run(s, "/spire rebuild 4");
        assertEquals(9, seals(s, 4));
        assertTrue(done(s, 4));
        // solved consoles stay inert: no countdown
        assertFalse(run(s, "use 1017 67 21", "tick 20").contains("lamps,"));
        assertTrue(s.run("tick 40").contains("Trial cleared"));
        assertEquals(0, seals(s, 4));
    }

    @Test
    void theMachineHallRunsWithCreate() throws Exception {
        // Blocks registers the create stand-in once per JVM: run the launcher in its own JVM.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        // Adds the URLs of this test's class loader to the child classpath, for runners whose
        // classes are not all on `java.class.path`.
        if (getClass().getClassLoader() instanceof URLClassLoader u)
            for (URL url : u.getURLs()) cp.append(File.pathSeparator).append(new File(url.toURI()));
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dstandin.mods=create", "-cp", cp.toString(), "standin.Launcher").redirectErrorStream(true).start();
        // Each line is one launcher command on the child's stdin; the last line counts the seals
        // of floor 4's door.
        p.getOutputStream().write(String.join("\n", "/spire floor 4", "tick 20", "use 1018 66 24", "tick 40",
                "use 1018 66 24", "use 1034 66 24", "tick 20", "tick 40",
                "count spire_core_sky:seal 1023 65 11 1025 67 11", "").getBytes(StandardCharsets.UTF_8));
        // Closing stdin ends the script, so the child can finish and `readAllBytes` returns.
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        assertTrue(out.contains("1 of 3 machines at speed."), out);
        assertTrue(out.contains("The machine runs!"), out);
        assertTrue(out.contains("Machine: run the machines"), out);
        // The seal count is printed last, so an output ending in 0 means the door opened.
        assertTrue(out.trim().endsWith("0"), out);
    }
}
