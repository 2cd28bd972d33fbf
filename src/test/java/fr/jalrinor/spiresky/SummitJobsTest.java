/*
 * Plays the summit end game through scripted client and server commands: touching the heart at
 * floor 101 rolls the credits, then the after-summit screen lets the player pick a tower and
 * ascend. Ascending raises `SpireWorld.ascension`, sends the player to the overworld, clears the
 * solved floors and draws the floors again; `trials()` snapshots the draw before and after. Other
 * tests check that a sneaking touch or a choice from a player who never reached the summit changes
 * nothing, how a logged-out player behind the world's ascension is reset at login, and that the
 * far-view frame draws a silhouette and record texts only when the player is away from the tower.
 */
package fr.jalrinor.spiresky;

import static org.junit.jupiter.api.Assertions.*;

import fr.jalrinor.spiresky.client.TowerChoiceScreen;
import fr.jalrinor.spiresky.data.Floors;
import fr.jalrinor.spiresky.data.SpireWorld;
import fr.jalrinor.spiresky.tower.FloorBuilder;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** J20 (summit heart, credits, after-summit choice, ascension) and J27 (the far view of the tower). */
class SummitJobsTest {
    // The heart sits two blocks above the summit's centre (floor 101, x = 101 * 256).
    private static final String HEART = "25856 66 0";
    // On the 640x360 after-summit screen: the first two cards and the "ascend" button.
    private static final String HORLOGE = "click 170 60", SPIRALE = "click 250 60", ASCEND = "click 200 310";

    /**
     * Joins the trial names of floors 2 to 30 in order, skipping any floor that `Floors.get` does
     * not return, so two draws can be compared as one string.
     */
    private static String trials() {
        StringBuilder sb = new StringBuilder();
        for (int f = 2; f <= 30; f++) if (Floors.get(f) != null) sb.append(Floors.get(f).trial()).append(',');
        return sb.toString();
    }

    @Test
    void theHeartRollsTheCreditsThenTheChoiceStartsTheAscension() {
        Launcher.Session s = Launcher.boot();
        ServerPlayer dev = s.player();
        SpireWorld w = SpireWorld.get(s.server());
        s.run("click 320 320"); // the first tower choice at login
        s.run("tick 2");
        s.run("/spire floor 2");
        s.run("/spire solve");
        s.run("/spire summit");
        assertEquals(SpireCore.SPIRE, dev.level().dimension());
        // The heart stands at x = 101 * 256 = 25856, so the summit command must put the player
        // within 40 blocks of it on both axes.
        assertTrue(Math.abs(dev.getX() - 25856.5) < 40 && Math.abs(dev.getZ() - 0.5) < 40, "beside the heart");
        String before = trials();

        s.run("use " + HEART);
        s.run("tick 2");
        assertTrue(w.summiters.contains("Dev"));
        String credits = s.run("screen");
        assertTrue(credits.contains("Spire Core Sky") && credits.contains("Press Esc to skip"), credits);
        assertFalse(credits.contains("Thank you for climbing."), "the last line starts below the screen");
        s.run("tick 400");
        assertTrue(s.run("screen").contains("Thank you for climbing."), "the credits scroll with time");
        s.run("tick 1300"); // up to 30 credit lines: 360 + 30 * 12 + 20 px at 0.45 px a tick
        // The credits need at most 360 + 360 + 20 = 740 px, that is about 1645 ticks at 0.45 px a
        // tick; 400 + 1300 = 1700 ticks covers that.
        String choice = s.run("screen");
        assertTrue(choice.contains("The summit is yours") && choice.contains("Ascend the same tower"), choice);

        // another tower: the ascend button goes inactive and a click on it sends nothing
        s.run(SPIRALE);
        s.run("tick 1");
        s.run(ASCEND);
        s.run("tick 2");
        // With another tower selected, the click changes nothing: the world stays at ascension 0
        // and the screen shows the notice.
        assertEquals(0, w.ascension);
        assertTrue(s.run("screen").contains("Other towers are not available yet."));

        s.run(HORLOGE);
        s.run("tick 1");
        // With the first tower selected again, the same button sends the choice; three ticks let
        // the server apply it and close the screen.
        s.run(ASCEND);
        s.run("tick 3");
        assertEquals(1, w.ascension);
        assertNull(Minecraft.getInstance().screen);
        assertEquals(Level.OVERWORLD, dev.level().dimension(), "sent to the ground");
        assertTrue(s.run("/spire info").contains("résolus []"));
        // The floors are drawn again after the ascension, so the trials of floors 2 to 30 differ
        // from the snapshot.
        assertNotEquals(before, trials(), "the floors are drawn again");
        // K opens a screen whose World tab shows the new ascension level.
        s.run("key K");
        s.run("tick 2");
        s.run("click 450 85"); // the World tab
        assertTrue(s.run("screen").contains("Ascension 1"));
    }

    @Test
    void aSneakingTouchOrAStrangersChoiceStartsNothing() {
        Launcher.Session s = Launcher.boot();
        SpireWorld w = SpireWorld.get(s.server());
        s.run("click 320 320");
        s.run("/spire summit");
        // While sneaking, the heart does nothing: the player stays in the overworld, no credits
        // open, and Dev stays listed as a summiter.
        s.run("sneak on");
        s.run("use " + HEART);
        s.run("tick 2");
        assertEquals(Level.OVERWORLD, s.player().level().dimension());
        assertNull(Minecraft.getInstance().screen, "no credits");
        assertTrue(w.summiters.contains("Dev"));

        // Bob never touched the heart; his client sends the ascend choice anyway
        s.run("login Bob");
        s.run("as Bob");
        s.run("tick 1");
        // The choice screen is opened by hand on Bob's client, so the server must check that Bob
        // has been to the summit itself rather than rely on the screen.
        Minecraft.getInstance().setScreen(new TowerChoiceScreen(true));
        s.run("tick 1");
        s.run(ASCEND);
        s.run("tick 3");
        assertNull(Minecraft.getInstance().screen, "the choice was sent");
        assertEquals(0, w.ascension);
        // Neither the world's ascension nor the static one in `Floors` moves.
        assertEquals(0, Floors.ascension);
    }

    @Test
    void onlyPlayersBehindTheWorldsAscensionLoseTheirSolvedFloors() {
        Launcher.Session s = Launcher.boot();
        s.run("login Bob");
        ServerPlayer bob = s.server().getPlayerList().getPlayerByName("Bob");
        // Bob's solved floor is set directly, then he logs out inside the Spire at x = 768.5,
        // which is floor 3.
        Spire.data(bob).solved.add(3);
        s.run("as Bob");
        s.run("tp 768.5 65 0.5 spire_core_sky:spire");
        s.run("logout");
        s.run("as Dev");
        // Dev raises the world's ascension while Bob is offline, so Bob falls behind it.
        s.run("/spire ascension");
        s.run("login Bob");
        // At login a player behind the world's ascension has his solved floors cleared, his
        // ascension raised to the world's, and is moved out of the Spire.
        assertEquals(Set.of(), Spire.data(bob).solved, "behind: cleared");
        assertEquals(1, Spire.data(bob).ascension);
        assertFalse(Spire.inSpire(bob), "one left in the Spire is back on the ground");

        // A second login at the same ascension keeps the solved set, so the reset only happens
        // when the levels differ.
        Spire.data(bob).solved.add(4);
        s.run("as Bob");
        s.run("logout");
        s.run("login Bob");
        assertEquals(Set.of(4), Spire.data(bob).solved, "level: kept");
    }

    @Test
    void farFromTheTowerAFrameDrawsItsSilhouetteAndTheRecord() {
        Launcher.Session s = Launcher.boot();
        // Near the tower the frame is not drawn, because the real blocks are visible.
        assertFalse(s.run("screen").contains("[frame]"), "near the tower the real one shows");

        s.run("tp 3000 80 0");
        String frame = s.run("screen");
        // Reads the quad count the frame prints; more than 16 quads counts as a drawn silhouette.
        java.util.regex.Matcher quads = java.util.regex.Pattern.compile("\\[frame\\] (\\d+) quads").matcher(frame);
        assertTrue(quads.find() && Integer.parseInt(quads.group(1)) > 16, "silhouette: " + frame);
        assertFalse(frame.contains("[frame text]"), "no record yet");

        s.run("/spire floor 3");
        s.run("/spire ground");
        s.run("tp 3000 80 0");
        frame = s.run("screen");
        // Splitting with limit -1 counts every marker, trailing ones included: 16 texts, half of
        // them the record line and half the holder's name.
        assertEquals(16, frame.split("\\[frame text\\]", -1).length - 1, frame);
        assertEquals(8, frame.split("\\[frame text\\] Record: floor 3\n", -1).length - 1, frame);
        assertEquals(8, frame.split("\\[frame text\\] Dev\n", -1).length - 1, frame);

        s.run("tp 0.5 -49 27.5");
        // Back at the spawn, the silhouette has no quads.
        assertTrue(s.run("screen").contains("[frame] 0 quads"), "no silhouette near the tower (the record texts stay around it)");
    }
}
