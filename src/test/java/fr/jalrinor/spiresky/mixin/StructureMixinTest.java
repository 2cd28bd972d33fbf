/*
 * Boots a game through Launcher and runs structure commands. It checks that structure starts
 * within 64 blocks of the origin, border included, are dropped in standard dimensions, while
 * another dimension keeps them.
 */
package fr.jalrinor.spiresky.mixin;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import standin.Launcher;

/** J26: world generation's Structure.generate, with the mod's mixin config applied by the launcher. */
class StructureMixinTest {
    /**
     * Fails unless the reply is a [structure] line, then reads the verdict from whether the reply
     * contains ': kept'.
     */
    private static boolean kept(Launcher.Session s, String line) {
        String out = s.run(line);
        assertTrue(out.startsWith("[structure]"), out);
        return out.contains(": kept");
    }

    @Test
    void startsNearTheOriginAreDroppedInStandardDimensionsOnly() {
        Launcher.Session s = Launcher.boot();
        assertFalse(kept(s, "structure 40 40"), "45 blocks away");
        assertFalse(kept(s, "structure -1 -1"), "the chunk at the origin");
        assertFalse(kept(s, "structure 64 0"), "64 blocks: the border counts");
        assertTrue(kept(s, "structure 64 -1"), "just past 64 blocks");
        assertTrue(kept(s, "structure 300 -300"));
        assertTrue(kept(s, "structure 40 40 spire_core_sky:spire"), "another dimension keeps its structures");
    }
}
