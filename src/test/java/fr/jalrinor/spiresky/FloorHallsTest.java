package fr.jalrinor.spiresky;

import static org.junit.jupiter.api.Assertions.*;

import fr.jalrinor.spiresky.data.SpireWorld;

import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Trial hall parts that the floor builder lays, each seen from the launcher. */
class FloorHallsTest {

    /** Parkour halls drew only movers and tic-tac pads: the elevator (type 4) was never built. */
    @Test
    void parkourElevatorCarriesItsRider() {
        Launcher.Session s = Launcher.boot();
        s.run("/spire floor 12");
        s.run("tick 2");
        int[] m = SpireWorld.get(s.server()).movers.get(12);
        int off = -1;
        // Movers are read as 8-int records with the type at offset 0; the last type-4 record wins,
        // and a trailing partial record is skipped.
        for (int o = 0; m != null && o + 7 < m.length; o += 8) if (m[o] == 4) off = o;
        assertTrue(off >= 0, "no elevator on parkour floor 12");
        // Offsets 1 and 3 are the column's X and Z, offset 2 its lowest Y; offset 6 bounds the
        // column scan and offset 7 the wait.
        int x = m[off + 1], z = m[off + 3];
        int y = -1;
        // Y ends as the highest solid block in the column, which the rider stands on.
        for (int k = 0; k < m[off + 6]; k++)
            if (!s.run("block " + x + " " + (m[off + 2] + k) + " " + z).contains("air")) y = m[off + 2] + k;
        assertTrue(y >= 0);
        s.run("tp " + (x + 0.5) + " " + (y + 1) + " " + (z + 0.5));
        // Ticks until the rider has moved half a block, or until the offset-7 budget runs out.
        for (int t = 0; t < m[off + 7] && Math.abs(s.player().getY() - (y + 1)) < 0.5; t++) s.run("tick 1");
        double dy = s.player().getY() - (y + 1);
        // Up or down, the rider must have moved exactly one block with the platform.
        assertEquals(1.0, Math.abs(dy), 0.05, "rider not carried");
        // After the move there must still be a solid block under the rider's feet.
        assertFalse(s.run("block " + x + " " + (int) Math.floor(s.player().getY() - 0.5) + " " + z).contains("air"));
    }

    /** On wide echo fields (strate 3+), fallen and hidden tiles came back in the other checker colour. */
    @Test
    void echoTilesComeBackAsTheyWere() {
        Launcher.Session s = Launcher.boot();
        s.run("/spire floor 32");
        s.run("tick 2");
        // The tile's full block state is kept, so a checker tile returning in the other colour
        // fails the last check.
        String before = s.run("block 8192 64 25");
        s.run("tp 8192.5 65 25.5");
        s.run("tick 6");
        assertTrue(s.run("block 8192 64 25").contains("air"));
        // The player steps off the field so the tile is free to come back.
        s.run("tp 8200.5 65 38.5");
        s.run("tick 70");
        assertEquals(before, s.run("block 8192 64 25"));
    }
}
