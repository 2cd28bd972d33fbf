package fr.jalrinor.spiresky;

import static org.junit.jupiter.api.Assertions.*;

import fr.jalrinor.spiresky.data.Floors;

import org.junit.jupiter.api.Test;
import standin.Launcher;

/** A fall into the Spire, seen from the launcher. */
class FallJobsTest {
    private static String run(Launcher.Session s, String... lines) {
        StringBuilder sb = new StringBuilder();
        for (String l : lines) sb.append(s.run(l));
        return sb.toString();
    }

    /** J14: a fall outside the floors of another slot lands on floor 1 of that slot, not on a "floor 0". */
    @Test
    void aFallOutsideTheFloorsOfSlotOneLandsOnItsFloorOne() {
        Launcher.Session s = Launcher.boot();
        run(s, "/groupe liste", "login Bob", "as Bob", "/groupe liste", "/groupe inviter Dev",
                "as Dev", "/groupe rejoindre Bob", "/spire floor 1", "tick 2");
        // The fall must happen in a slot other than 0, or landing on that slot's floor 1 would
        // prove nothing about other slots.
        int slot = Spire.slotOf(s.player());
        assertNotEquals(0, slot);
        // Slots are 512 blocks apart along Z, so slot 1 puts the drop at Z 512; Y 40 is below the
        // floors.
        run(s, "tp 10 40 " + slot * 512 + " spire_core_sky:spire", "tick 20");
        int at = Spire.floorAt(s.player().getX(), s.player().getZ());
        // A Y of 54 or more means the player was caught and set down, not left falling.
        assertTrue(s.player().getY() >= 54, "still falling at " + s.player().getY());
        assertEquals(1, Floors.floor(at));
        assertEquals(slot, Floors.slot(at));
    }
}
