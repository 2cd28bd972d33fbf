/*
 * Boots launcher sessions and checks, through command replies, block queries and world data, the
 * rules guarding the overworld tower zone and Spire floors. It also covers the sneak-to-descend
 * and sneak-to-grow helpers, the refilling reserve chests, group slot sharing and operator-only
 * commands. Spawn rules are tested without the natural spawner: spawnCancelled builds a zombie,
 * posts the FinalizeSpawnEvent the spawner would, and reads whether a listener cancelled it. The
 * Ex Deorum case runs the launcher in a child JVM, feeding commands on stdin and reading its
 * merged output.
 */
package fr.jalrinor.spiresky;

import static org.junit.jupiter.api.Assertions.*;

import fr.jalrinor.spiresky.data.SpireWorld;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** J15-J18, J21, J22: protection, unstuck, reserves, sneaking helpers, groups, operator commands. */
class ProtectionJobsTest {
    private static String run(Launcher.Session s, String... lines) {
        StringBuilder out = new StringBuilder();
        for (String l : lines) out.append(s.run(l));
        return out.toString();
    }

    /**
     * The zombie is created but never added to the level; only the event's x, z and spawn type
     * vary, at a fixed y of -49.
     */
    private static boolean spawnCancelled(ServerLevel level, double x, double z, MobSpawnType type) {
        Mob zombie = (Mob) EntityType.ZOMBIE.create(level);
        // what the natural spawner posts before adding the mob
        return NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(zombie, level, x, -49, z, type)).isSpawnCancelled();
    }

    @Test
    void theTowerAndTheSpireAreProtected() {
        Launcher.Session s = Launcher.boot();
        SpireWorld w = SpireWorld.get(s.server());
        // The refused break leaves the tower's grass in place.
        assertTrue(s.run("break 0 -50 27").contains("You cannot break blocks here."));
        assertEquals("minecraft:grass_block", s.run("block 0 -50 27").trim());
        // a position kept in placed (an older save's) breaks once, then it is the tower's again
        w.placed.add(new BlockPos(0, -50, 26).asLong());
        // An empty reply means the break went through with no refusal; the position is then
        // dropped from placed, so the neighbour at z 25 is refused as before.
        assertEquals("", s.run("break 0 -50 26"));
        assertEquals("minecraft:air", s.run("block 0 -50 26").trim());
        assertFalse(w.placed.contains(new BlockPos(0, -50, 26).asLong()));
        assertTrue(s.run("break 0 -50 25").contains("cannot break"));
        assertTrue(s.run("place 3 -49 27 minecraft:stone").contains("You cannot build here."));
        // from the corridor (its meadow tufts cut), a bucket aimed into the zone is refused, then a
        // pearl in the air too
        run(s, "tp 0.5 -49 36.5", "break 0 -49 34", "break 0 -49 35");
        // With the corridor tufts at z 34 and 35 cut, the bucket is aimed at the grass at z 32;
        // the spot above it, 0 -49 32, must stay air.
        s.run("use 0 -50 32 minecraft:water_bucket");
        assertEquals("minecraft:air", s.run("block 0 -49 32").trim());
        // Throwing a pearl from here is refused outright.
        assertTrue(s.run("useitem minecraft:ender_pearl").contains("You cannot use that here."));
        // a pearl landing in the zone does not move the player; one landing in the corridor does
        run(s, "use 0 -50 28 minecraft:ender_pearl", "tick 20");
        // A pearl landing on the tower grass at z 28 leaves Dev at 36.5, while one landing at z
        // 45, outside the zone, moves him past z 40.
        assertEquals(36.5, s.player().getZ(), 0.01);
        run(s, "use 0 -50 45 minecraft:ender_pearl", "tick 20");
        assertTrue(s.player().getZ() > 40, "pearl teleport " + s.player().getZ());
        // the blast takes the corridor's blocks and a placed stone, never the tower's
        run(s, "tp 0.5 -49 40.5", "place 1 -49 34 minecraft:stone", "explode 1 -50 33 3");
        // A radius-3 blast at 1 -50 33 removes the stone placed at 1 -49 34 but not the tower
        // grass at 0 -50 32.
        assertEquals("minecraft:air", s.run("block 1 -49 34").trim());
        assertEquals("minecraft:grass_block", s.run("block 0 -50 32").trim());
        ServerLevel ow = s.server().overworld();
        // Natural spawns are cancelled at x 20, z 20 in the overworld but not at x 60, z 0, and a
        // spawn egg is still allowed at 20, 20.
        assertTrue(spawnCancelled(ow, 20, 20, MobSpawnType.NATURAL));
        assertFalse(spawnCancelled(ow, 20, 20, MobSpawnType.SPAWN_EGG));
        assertFalse(spawnCancelled(ow, 60, 0, MobSpawnType.NATURAL));
        // the Spire: floor 7 answers with a signal, so only redstone goes down
        s.run("/spire floor 7");
        // On floor 7, breaking the block under Dev's feet gets no reply, yet the block stays as it
        // was.
        BlockPos under = s.player().blockPosition().below();
        String at = under.getX() + " " + under.getY() + " " + under.getZ();
        String before = s.run("block " + at);
        assertEquals("", s.run("break " + at));
        assertEquals(before, s.run("block " + at));
        String above = under.getX() + " " + (under.getY() + 1) + " " + (under.getZ() - 2);
        // One block up and two to the north, stone and fire are refused while redstone wire is
        // placed.
        assertTrue(s.run("place " + above + " minecraft:stone").contains("You cannot place blocks here."));
        assertTrue(s.run("place " + above + " minecraft:fire").contains("You cannot place blocks here."));
        s.run("place " + above + " minecraft:redstone_wire");
        assertTrue(s.run("block " + above).startsWith("minecraft:redstone_wire"));
        assertTrue(s.run("useitem minecraft:water_bucket").contains("You cannot use that here."));
        // Blasts in the Spire destroy nothing, and the reply reports zero blocks.
        assertTrue(s.run("explode " + at + " 3").contains("[explode] 0 blocks destroyed"));
        // Natural spawning is cancelled in the Spire level as well.
        assertTrue(spawnCancelled(Spire.spireLevel(s.server()), 1792, 38, MobSpawnType.NATURAL));
        s.run("/spire floor 2");
        BlockPos u2 = s.player().blockPosition();
        // On floor 2 even redstone wire is refused.
        assertTrue(s.run("place " + u2.getX() + " " + u2.getY() + " " + (u2.getZ() - 2) + " minecraft:redstone_wire").contains("cannot place"));
    }

    @Test
    void sneakingOnTheTowerBringsThePlayerDown() {
        Launcher.Session s = Launcher.boot();
        // Dev stands on the tower at y 33 and sneaks; within 30 ticks the countdown has shown 5
        // and then 3.
        run(s, "tp 10.5 33 0.5", "tick 10", "sneak on");
        String out = s.run("tick 30");
        assertTrue(out.contains("Keep sneaking: 5") && out.contains("Keep sneaking: 3"), out);
        // letting go starts over
        run(s, "sneak off", "tick 10", "sneak on");
        // After letting go and sneaking again the count restarts at 5, and Dev has not moved yet.
        assertTrue(s.run("tick 10").contains("Keep sneaking: 5"));
        assertEquals(10.5, s.player().getX(), 1e-6);
        // Sixty more ticks end the countdown and place Dev at x 0.5, baseY + 1, z 27.5.
        run(s, "tick 60");
        int base = SpireWorld.get(s.server()).baseY;
        assertEquals(0.5, s.player().getX(), 1e-6);
        assertEquals(base + 1, s.player().getY(), 1e-6);
        assertEquals(27.5, s.player().getZ(), 1e-6);
    }

    @Test
    void theReservesRefillWhenTheDayBucketChanges() {
        Launcher.Session s = Launcher.boot();
        SpireWorld w = SpireWorld.get(s.server());
        // The first 100 ticks fill the chests for bucket 0 with no message, and four reserve
        // chests exist.
        assertFalse(s.run("tick 100").contains("reserves"));   // bucket 0: filled, no message
        assertEquals(4, w.reserves.size());
        for (BlockPos p : w.reserves) ((ChestBlockEntity) s.server().overworld().getBlockEntity(p)).clearContent();
        // Jumping the clock to 120000 reaches a new day bucket, saved as reserveDay 1, so the next
        // ticks refill the emptied chests and announce it.
        s.run("time 120000");
        assertTrue(s.run("tick 100").contains("[actionbar Dev] The reserves have been refilled."));
        // After the refill, slot 4 holds items and only slots 4, 13 and 22 may be non-empty.
        for (BlockPos p : w.reserves) {
            ChestBlockEntity ch = (ChestBlockEntity) s.server().overworld().getBlockEntity(p);
            assertFalse(ch.getItem(4).isEmpty());
            for (int i = 0; i < ch.getContainerSize(); i++)
                if (i != 4 && i != 13 && i != 22) assertTrue(ch.getItem(i).isEmpty(), "slot " + i);
        }
        assertEquals(1, w.reserveDay);
    }

    @Test
    void sneakingGrowsCropsAndPebblesNeedExDeorum() throws Exception {
        Launcher.Session s = Launcher.boot();
        run(s, "tp 0.5 -49 40.5", "place 1 -49 40 minecraft:wheat", "place -1 -49 40 minecraft:wheat",
                "place 1 -49 41 minecraft:wheat", "place -1 -49 41 minecraft:wheat", "place 0 -49 42 minecraft:wheat");
        StringBuilder out = new StringBuilder();
        // Toggles sneak with a tick after each change, for at most 20 rounds, until happy_villager
        // particles show the crop helper acted.
        for (int i = 0; i < 20 && !out.toString().contains("happy_villager"); i++) out.append(run(s, "sneak on", "tick", "sneak off", "tick"));
        assertTrue(out.toString().contains("[particles] minecraft:happy_villager"), out.toString());
        // without Ex Deorum an empty-hand sneak click on dirt drops nothing
        run(s, "place 2 -49 40 minecraft:dirt", "sneak on", "use 2 -49 40", "use 2 -49 40", "use 2 -49 40", "use 2 -49 40");
        // Four empty-hand sneak clicks on dirt drop no item entity while Ex Deorum is absent.
        assertFalse(s.run("entities").contains("minecraft:item "));
        // Blocks registers the exdeorum stand-in once per JVM: run the launcher in its own JVM.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        // The class loader's URLs are added to java.class.path so the child JVM can load the same
        // classes.
        if (getClass().getClassLoader() instanceof URLClassLoader u)
            for (URL url : u.getURLs()) cp.append(File.pathSeparator).append(new File(url.toURI()));
        // The child runs standin.Launcher's main with -Dstandin.mods=exdeorum and stderr merged
        // into stdout.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dstandin.mods=exdeorum", "-cp", cp.toString(), "standin.Launcher").redirectErrorStream(true).start();
        // Twelve clicks on the dirt, then an entity listing to look for a dropped item.
        p.getOutputStream().write(("tp 0.5 -49 40.5\nplace 2 -49 40 minecraft:dirt\nsneak on\n"
                + "use 2 -49 40\n".repeat(12) + "entities\n").getBytes(StandardCharsets.UTF_8));
        // Closing stdin ends the command stream for the child.
        p.getOutputStream().close();
        // All output is read before waitFor, so the child never stalls on a full output pipe.
        String o = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        assertTrue(o.contains("minecraft:item "), o);
    }

    @Test
    void friendsShareASlot() {
        Launcher.Session s = Launcher.boot();
        s.run("login Alice");
        // Alice is not an operator, so /spire floor is unknown to her, and she has no invitation
        // to accept.
        assertTrue(run(s, "as Alice", "/spire floor 2").contains("Unknown or incomplete command"));
        assertTrue(s.run("/groupe rejoindre Dev").contains("You have no pending invitation."));
        run(s, "as Dev", "/op Alice");
        // Dev cannot invite himself, and he has no group to leave.
        assertFalse(s.run("/groupe inviter Dev").contains("Invitation sent"));
        assertTrue(s.run("/groupe quitter").contains("You are not in a group."));
        String inv = s.run("/groupe inviter Alice");
        assertTrue(inv.contains("[chat Alice] Dev invites you") && inv.contains("[chat Dev] Invitation sent to Alice."), inv);
        run(s, "as Alice", "/spire floor 2");
        // While in the Spire, Alice can neither join nor leave a group.
        assertTrue(s.run("/groupe rejoindre Dev").contains("Leave the Spire first."));
        assertTrue(s.run("/groupe quitter").contains("Leave the Spire first."));
        String join = run(s, "/spire ground", "/groupe rejoindre Dev");
        assertTrue(join.contains("You joined the group of Dev.") && join.contains("[chat Dev] Alice joined your group."), join);
        // /group answers like /groupe.
        assertTrue(s.run("/group liste").contains("Your group: Alice, Dev"));
        assertTrue(run(s, "as Dev", "/group liste").contains("Your group: Alice, Dev"));
        run(s, "/spire floor 2", "/spire ground", "as Alice", "/spire floor 2");
        int devSlot = SpireWorld.get(s.server()).slots.get(s.server().getPlayerList().getPlayerByName("Dev").getUUID());
        // Alice's floor 2 lands within a block of z = devSlot * 512 + 38.5, so she uses Dev's
        // slot; slot 3, for example, would put her near z 1574.5.
        assertEquals(devSlot * 512, s.player().getZ() - 38.5, 1.0);
        assertTrue(run(s, "/spire ground", "/groupe quitter").contains("You left the group."));
        // Leaving the group gives Alice a slot other than Dev's.
        assertNotEquals(devSlot, Spire.slotOf(s.player()));
        assertTrue(s.run("/group liste").contains("Your group: Alice"));
    }

    @Test
    void operatorCommandsDoWhatTheySay() {
        Launcher.Session s = Launcher.boot();
        SpireWorld w = SpireWorld.get(s.server());
        // Refused while Dev is outside a guardian room.
        assertTrue(s.run("/spire boss").contains("Va d'abord dans une salle de gardien"));
        run(s, "/spire floor 10");
        assertTrue(s.run("/spire trial").contains("Épreuve de l'étage 10 validée."));
        assertTrue(w.trialSolved.contains(10));
        s.run("/spire boss");
        assertTrue(s.run("entities spire").contains("spire_core_sky:regulateur"));
        // fog 7 sets solvedMax to 7, and the awakening can be lowered: 2 and then 1 leaves eveil
        // at 1.
        run(s, "/spire fog 7", "/spire eveil 2", "/spire eveil 1");
        assertEquals(7, w.solvedMax);
        assertEquals(1, w.eveil);
        // After floor 10 is removed from built, the rebuild command adds it back.
        w.built.remove(10);
        s.run("/spire rebuild 10");
        assertTrue(w.built.contains(10));
        int asc = w.ascension;
        run(s, "/spire summit");
        // The summit command sets maxFloor to 101.
        assertEquals(101, Spire.data(s.player()).maxFloor);
        run(s, "/spire ascension");
        assertEquals(asc + 1, w.ascension);
        // Reset brings maxFloor back to 0.
        assertTrue(s.run("/spire reset").contains("Progression Spire remise à zéro."));
        assertEquals(0, Spire.data(s.player()).maxFloor);
        s.run("/spire ground");
        assertTrue(s.run("/spire rebuildtower").contains("Tour reconstruite."));
        assertTrue(s.run("/spire info").contains("base Y " + w.baseY + " | étage max 0"));
        // Bob is not an operator, so /spire fog is unknown to him and solvedMax stays at 7.
        assertTrue(run(s, "login Bob", "as Bob", "/spire fog 50").contains("Unknown or incomplete command"));
        assertEquals(7, w.solvedMax);
    }
}
