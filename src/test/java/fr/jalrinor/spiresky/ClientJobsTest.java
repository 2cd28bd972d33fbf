/*
 * Plays the client side of the Spire through a launcher session that boots a server with the
 * player Dev and a 640x360 GUI: the owner's tower choice, the sync payload, the Codex and its HUD,
 * runic stones, floor passages and timed hints. Commands such as "click", "press", "key" and
 * "tick" drive the screen and the server, and "screen" returns the open screen's text for
 * matching. Most tests start from chosen(), which confirms the tower first, since the choice
 * screen otherwise stays open. Checks compare screen text, ClientHooks fields mirrored from
 * SyncPayload, and the player's position through floor().
 */
package fr.jalrinor.spiresky;

import static org.junit.jupiter.api.Assertions.*;

import fr.jalrinor.spiresky.client.ClientHooks;
import fr.jalrinor.spiresky.client.CodexHud;
import fr.jalrinor.spiresky.client.RunicScreen;
import fr.jalrinor.spiresky.data.SpireWorld;
import fr.jalrinor.spiresky.net.ChooseTowerPayload;
import fr.jalrinor.spiresky.tower.FloorBuilder;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** J4 to J8 and J19 as a player drives them from the launcher: the choice, sync, Codex, runic stones, passages, hints. */
class ClientJobsTest {
    // The 640x360 GUI: the choice screen's confirm button, the Codex's first tab, the runic top-row pills.
    private static final String CONFIRM = "click 320 325", FIRST_TAB = "click 176 85", GROUND = "click 290 102", FLOOR_1 = "click 346 102";

    /**
     * Confirms the default card and ticks once so the server records the choice before the test
     * goes on.
     */
    private static Launcher.Session chosen() {
        Launcher.Session s = Launcher.boot();
        s.run(CONFIRM);
        s.run("tick");
        return s;
    }

    private static int floor(ServerPlayer p) {
        // Gives the instance number inside the Spire and 0 anywhere else, so a test can tell the
        // ground from a floor.
        return Spire.inSpire(p) ? Spire.floorAt(p.getX(), p.getZ()) : 0;
    }

    @Test
    void theOwnerChoosesTheTowerOnce() {
        Launcher.Session s = Launcher.boot();
        String screen = s.run("screen");
        assertTrue(screen.contains("Choose your tower"), screen);
        // Eight cards in all, and only one of them available.
        assertEquals(1, screen.lines().filter("Available"::equals).count());
        assertEquals(8, screen.lines().filter(l -> l.equals("Available") || l.equals("In development") || l.equals("Coming soon")).count());
        // Key code 256 is Escape.
        s.run("press 256");
        assertTrue(s.run("screen").contains("Choose your tower"), "Escape must not close the choice");
        // A click on the second card only selects it.
        s.run("click 250 100");
        assertTrue(s.run("screen").contains("This tower is not available yet."));
        assertTrue(s.run("/spire info").contains("Tour : ?"));
        // A choice naming another tower is dropped.
        PacketDistributor.sendToServer(new ChooseTowerPayload("spirale"));
        s.run("tick");
        assertTrue(s.run("/spire info").contains("Tour : ?"));
        // A player who is no operator gets no choice.
        s.run("login Alice");
        s.run("as Alice");
        s.run("tick");
        // Alice, who is no operator, never sees the choice; Dev, logging back in, still gets it
        // while no tower is set.
        assertFalse(s.run("screen").contains("Choose your tower"));
        s.run("logout");
        s.run("logout");
        s.run("login Dev");
        s.run("tick");
        assertTrue(s.run("screen").contains("Choose your tower"));
        s.run(CONFIRM);
        assertEquals("", s.run("screen"));
        s.run("tick");
        assertTrue(s.run("/spire info").contains("Tour : horloge"));
        assertEquals("horloge", SpireWorld.get(s.server()).towerType);
        s.run("logout");
        s.run("login Dev");
        s.run("tick");
        assertEquals("", s.run("screen"), "the choice is offered only while no tower is set");
    }

    @Test
    void theClientIsSyncedOnLoginAndAfterChanges() {
        Launcher.Session s = chosen();
        SpireWorld w = SpireWorld.get(s.server());
        // The base Y reaches the client as baseY through the same SyncPayload that carries
        // solvedMax, eveil and the record.
        assertTrue(s.run("/spire info").contains("base Y -50 "));
        assertEquals(-50, ClientHooks.baseY);
        assertEquals(w.solvedMax, ClientHooks.solvedMax);
        assertEquals(w.eveil, ClientHooks.eveil);
        assertEquals(0, ClientHooks.record);
        // Setting the fog level raises solvedMax to 3, which the client sees after one tick.
        assertTrue(s.run("/spire fog 3").isEmpty());
        s.run("tick");
        assertTrue(s.run("/spire info").contains("brouillard 3 "));
        assertEquals(3, ClientHooks.solvedMax);
        // Entering floor 2 beats the record of 0, so sendToFloor stores 2 with the profile name
        // and resends the sync to every player.
        s.run("/spire floor 2");
        s.run("tick");
        assertTrue(s.run("/spire info").contains("record 2 (Dev)"));
        assertEquals(2, ClientHooks.record);
        assertEquals("Dev", ClientHooks.recordName);
        // Leaving clears the client; coming back syncs it again.
        s.run("logout");
        s.run("tick");
        // -9999 and 0 are the cleared client values.
        assertEquals(-9999, ClientHooks.baseY);
        assertEquals(0, ClientHooks.solvedMax);
        s.run("login Dev");
        s.run("tick");
        assertEquals(-50, ClientHooks.baseY);
        assertEquals(3, ClientHooks.solvedMax);
        assertEquals(2, ClientHooks.record);
    }

    @Test
    void theCodexAndItsHudShowTheFloor() {
        // Set before boot so that the HUD is showing when the first floor is entered.
        CodexHud.shown = true;
        Launcher.Session s = chosen();
        s.run("key K");
        s.run("tick 2");
        s.run(FIRST_TAB);
        assertTrue(s.run("screen").contains("You are not on a floor of the Spire."));
        s.run("key K");
        assertEquals("", s.run("screen"));
        s.run("/spire floor 2");
        s.run("tick 2");
        String hud = s.run("screen");
        assertTrue(hud.contains("Floor 2\nAnswer the altar\nThe altar wants 1 Cobblestone.\nPress K for the Codex"), hud);
        // J hides the HUD, and a second J brings it back unchanged.
        s.run("key J");
        s.run("tick");
        assertEquals("", s.run("screen"));
        s.run("key J");
        s.run("tick");
        assertEquals(hud, s.run("screen"));

        s.run("key K");
        s.run("tick 2");
        s.run(FIRST_TAB);
        String page = s.run("screen");
        for (String l : new String[] {"Floor 2", "The altar wants 1 Cobblestone.", "Echo: cross the hall by the sound.", "Hints"})
            assertTrue(page.contains(l + "\n"), page);
        // Key code 262 is the right arrow and 263 the left one; they step between Codex tabs.
        s.run("press 262");
        assertTrue(s.run("screen").contains("No floor solved yet."));
        // An open, scrolled Codex keeps its place across an unchanged refresh.
        s.run("press 262");
        s.run("scroll -1");
        String scrolled = s.run("screen");
        assertFalse(scrolled.contains("1. Floor 10"), scrolled);
        // 100 ticks bring a Codex refresh with the same data, and the scroll position must survive
        // it.
        s.run("tick 100");
        assertEquals(scrolled, s.run("screen"));
        s.run("press 263");
        s.run("press 263");
        s.run("press 263");
        assertTrue(s.run("screen").contains("The sky is frozen beyond 64 blocks."));
        // The open Codex takes the 100-tick refresh, on the same tab.
        s.run("/spire fog 3");
        assertTrue(s.run("screen").contains("beyond 64 blocks"));
        s.run("tick 100");
        assertTrue(s.run("screen").contains("The sky is frozen beyond 112 blocks."));
        s.run("key K");
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void aRunicStoneTakesDevToTheFloorsReached() throws Exception {
        Launcher.Session s = chosen();
        ServerPlayer dev = s.player();
        s.run("use 0 -49 0");
        s.run("tick");
        String screen = s.run("screen");
        assertTrue(screen.contains("Runic Stone\n") && screen.contains("Ground\nFloor 1\n"), screen);
        // From the spawn the hall's stone is out of reach: the request is dropped.
        s.run(FLOOR_1);
        s.run("tick 2");
        assertEquals(0, floor(dev));
        s.run("tp 0 -49 2");
        s.run("use 0 -49 0");
        s.run("tick");
        s.run(FLOOR_1);
        s.run("tick 2");
        assertEquals(1, floor(dev));

        s.run("/spire floor 5");
        s.run("tick 2");
        // Floor 5 is a sanctuary; its runic stone stands at x 1280, which is 5 times 256.
        s.run("tp 1280 65 3");
        s.run("use 1280 65 0");
        s.run("tick");
        s.run(GROUND);
        s.run("tick 2");
        assertFalse(Spire.inSpire(dev));
        // Leaving floor 5 through the stone's Ground pill stores 5 as the return floor.
        assertEquals(5, Spire.data(dev).returnFloor);
        s.run("tp 0 -49 2");
        s.run("use 0 -49 0");
        s.run("tick");
        RunicScreen runic = assertInstanceOf(RunicScreen.class, Minecraft.getInstance().screen);
        // The screen's private ret field is read by reflection to check that it opened with return
        // floor 5.
        Field ret = RunicScreen.class.getDeclaredField("ret");
        ret.setAccessible(true);
        assertEquals(5, ret.getInt(runic));
        s.run("click 270 141"); // the Sanctuary 5 pill
        s.run("tick 2");
        assertEquals(5, floor(dev));
    }

    @Test
    void passagesClimbOnlySolvedFloorsAndDescend() {
        Launcher.Session s = chosen();
        ServerPlayer dev = s.player();
        s.run("/spire floor 2");
        s.run("tick 2");
        // Floor 2 is unsolved, so the north passage refuses Dev and pushes Dev back south at 0.8
        // blocks per tick along z.
        assertTrue(s.run("tp 512 72 -22").contains("This passage is not open to you yet."));
        assertEquals(2, floor(dev));
        assertEquals(0.8, dev.getDeltaMovement().z, 1e-9);
        s.run("tick 25");
        s.run("/spire solve");
        s.run("tick 25");
        s.run("tp 512 72 -22");
        assertEquals(3, floor(dev));
        // Straight into floor 3's descent: within 20 ticks nothing happens, then the scan takes Dev down.
        int z = FloorBuilder.southZ(3) + 11;
        s.run("tp 768 65 " + z);
        assertEquals(768.0, dev.getX(), 1e-9);
        s.run("tick 25");
        assertEquals(2, floor(dev));
        // The scan puts Dev at the top of floor 2's climbing stairs, where sendToLanding adds 0.5
        // to the landing's z.
        assertEquals(FloorBuilder.landing(2).getZ() + 0.5, dev.getZ(), 1e-9);
        s.run("/spire floor 1");
        s.run("tick 25");
        s.run("tp 256 65 " + (FloorBuilder.southZ(1) + 11));
        // Floor 1's descent leads out of the Spire to the ground.
        assertFalse(Spire.inSpire(dev));
    }

    @Test
    void hintsComeAfterFifteenAndThirtyMinutes() {
        Launcher.Session s = chosen();
        s.run("/spire floor 2");
        // Fifteen minutes is 18000 ticks: after 17900 no hint has come, and 200 more ticks pass
        // the mark.
        assertFalse(s.run("tick 17900").contains("Hold 1 Cobblestone"));
        assertTrue(s.run("tick 200").contains("[chat Dev] Hold 1 Cobblestone and use the altar."));
        s.run("key K");
        s.run("tick 2");
        s.run(FIRST_TAB);
        String page = s.run("screen");
        assertTrue(page.contains("• Hold 1 Cobblestone and use the altar.") && !page.contains("No hint yet."), page);
        s.run("key K");
        // Another 18000 ticks reach thirty minutes since the first entry, which sendToFloor
        // records in Overworld game time, and bring the second hint.
        assertTrue(s.run("tick 18000").contains("[chat Dev] Right-click the altar holding minecraft:cobblestone."));
    }
}
