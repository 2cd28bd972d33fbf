/*
 * Drives a fresh launcher session per test through command lines and ticks, then checks chat
 * output, entities and saved Spire data. It covers guardian fights, boss damage scaling, what
 * death, void and falls do inside and outside the Spire, the awakening's sky islands and the
 * gates-mod config file. The run helper joins the outputs of several lines so that one search
 * covers a whole sequence. Two tests set system properties before booting so the launcher picks up
 * a config folder and a mod list, and clear() removes them after every test so later boots start
 * without them.
 */
package fr.jalrinor.spiresky;

import static org.junit.jupiter.api.Assertions.*;

import fr.jalrinor.forgottengates.DaysGates;
import fr.jalrinor.spiresky.data.SpireWorld;
import fr.jalrinor.spiresky.entity.BossType;
import fr.jalrinor.spiresky.entity.SpireBoss;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.minecraft.commands.Commands;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** J13 guardians, J14 the safety net, J24 the awakening and its islands, J25 the gates mod. */
class GuardianJobsTest {
    /**
     * A fresh folder per test, handed to the launcher as its config folder so the gates config
     * file is written and read there.
     */
    @TempDir
    Path dir;

    /**
     * Without this, a mod list or config folder set by one test would reach every later boot in
     * the same JVM.
     */
    @AfterEach
    void clear() {
        System.clearProperty("standin.config");
        System.clearProperty("standin.mods");
    }

    /**
     * Outputs are appended in call order with nothing between them, so callers search the whole
     * sequence at once.
     */
    private static String run(Launcher.Session s, String... lines) {
        StringBuilder sb = new StringBuilder();
        for (String l : lines) sb.append(s.run(l));
        return sb.toString();
    }

    /** The guardian tagged with that floor, or null. */
    private static SpireBoss guardian(Launcher.Session s, int floor) {
        // Scans every entity of the Spire level and returns the first living SpireBoss whose
        // persistent "spire_guardian" integer equals the floor; dead bosses are skipped, so after
        // a kill this returns null.
        for (Entity e : s.server().getLevel(SpireCore.SPIRE).getAllEntities())
            if (e instanceof SpireBoss b && b.isAlive() && b.getPersistentData().getInt("spire_guardian") == floor) return b;
        return null;
    }

    @Test
    void theFloorTenGuardianFightsDiesAndAwakensTheFirstStratum() {
        Launcher.Session s = Launcher.boot();
        // Bob waits on the landing above, outside the room.
        run(s, "login Bob", "as Bob", "tp 2560.5 73 -19.5 spire_core_sky:spire", "as Dev",
                "/spire floor 10", "/spire trial", "tp 2560.5 65 -5.5");
        ServerPlayer bob = s.server().getPlayerList().getPlayerByName("Bob");
        // Using three iron ingots at the altar wakes the guardian; a second use while it lives
        // only reports that it is still alive.
        assertTrue(s.run("use 2560 65 -8 iron_ingot 3").contains("The guardian awakens!"));
        SpireBoss boss = guardian(s, 10);
        assertNotNull(boss);
        assertEquals(BossType.REGULATEUR, boss.bossType());
        assertTrue(s.run("use 2560 65 -8 iron_ingot 3").contains("The guardian is still alive."));
        // The 300 ticks give the boss time to show its bar and land a blow; the bar must go to Dev
        // in the room and not to Bob on the landing above.
        String out = s.run("tick 300");
        assertTrue(out.contains("[bossbar+ Dev] The Regulator") && !out.contains("[bossbar+ Bob]"), out);
        assertTrue(s.player().getHealth() < 20, "the boss hits Dev");
        StringBuilder fight = new StringBuilder();
        // At most ten rounds of a 60-point hit plus 15 ticks, stopping once the boss dies, so a
        // boss that never dies fails the assertion below instead of looping forever.
        for (int i = 0; i < 10 && boss.isAlive(); i++) fight.append(run(s, "attack " + boss.getUUID() + " 60", "tick 15"));
        // The same 130-tick wait the awakening test needs before the island subtitle shows, so the
        // island chat, title and advancement lines are in the output.
        fight.append(s.run("tick 130"));
        out = fight.toString();
        assertFalse(boss.isAlive());
        assertTrue(out.contains("[actionbar Dev] The Regulator speeds up!"), out);
        assertTrue(out.contains("[bossbar- Dev] The Regulator"), out);
        assertTrue(out.contains("[chat Dev] A new island has appeared: Island of Cogs"), out);
        assertTrue(out.contains("[title Dev] A new island!") && out.contains("[advancement Dev] spire_core_sky:strate_1"), out);
        assertTrue(Spire.data(s.player()).hasSolved(10));
        // Bob was in the Spire during the fight but outside the room, so he is not credited with
        // floor 10.
        assertFalse(Spire.data(bob).hasSolved(10), "only the room is credited");
        assertEquals(1, SpireWorld.get(s.server()).eveil);
        // The reward chest stands two blocks east of the altar at 2560 65 -8.
        assertTrue(s.run("block 2562 65 -8").startsWith("minecraft:chest"));
        assertTrue(s.run("use 2560 65 -8 iron_ingot 3").contains("already solved"));
    }

    @Test
    void spireBossNeedsTheSpireAndSpawnsTheFloorsGuardian() {
        Launcher.Session s = Launcher.boot();
        // Outside the Spire the command only answers with a refusal.
        assertTrue(s.run("/spire boss").contains("Va d'abord dans une salle de gardien"));
        // The second /spire boss checks that a living guardian blocks another spawn.
        run(s, "/spire floor 20", "/spire boss", "/spire boss");
        SpireBoss boss = guardian(s, 20);
        assertEquals(BossType.AIGUILLE, boss.bossType());
        long count = 0;
        for (Entity e : s.server().getLevel(SpireCore.SPIRE).getAllEntities()) if (e instanceof SpireBoss) count++;
        assertEquals(1, count, "no second guardian while one lives");
    }

    /** Boss damage through a projectile is scaled to the boss's rank; its own blows are not. */
    @Test
    void indirectBossDamageIsScaled() {
        Launcher.Session s = Launcher.boot();
        run(s, "/spire floor 10", "/spire boss", "/spire ground", "login Bob");
        SpireBoss boss = guardian(s, 10);
        ServerPlayer dev = s.player(), bob = s.server().getPlayerList().getPlayerByName("Bob");
        // The bullet's owner is the boss, so the damage source below names the boss as the cause
        // while the projectile is the direct entity.
        ShulkerBullet bullet = new ShulkerBullet(boss.level(), boss, dev, Direction.Axis.X);
        dev.hurt(dev.damageSources().mobProjectile(bullet, boss), 4f);
        // Expected health is the full 20 minus the 4 points times the scale for this boss type.
        assertEquals(20 - 4 * SpireBoss.damageScale(BossType.REGULATEUR), dev.getHealth(), 1e-4);
        // A melee hit from the boss itself is not scaled: Bob's 4 points take him from 20 to 16.
        bob.hurt(bob.damageSources().mobAttack(boss), 4f);
        assertEquals(16f, bob.getHealth(), 1e-4);
    }

    @Test
    void inTheSpireDeathVoidAndFallsBringDevBackToTheFloor() {
        Launcher.Session s = Launcher.boot();
        // A 15-point hit leaves Dev at 5, so the next 10-point hit would kill; instead health
        // returns to 20 and Dev is moved to z 8.5.
        run(s, "/spire floor 10", "tp 2560.5 65 -5.5", "hurt 15", "tick 20");
        assertTrue(s.run("hurt 10").contains("[health Dev] 20.0"));
        assertEquals(8.5, s.player().getZ(), 1e-6, "back at the floor's spawn");
        run(s, "tp 2560.5 65 -5.5");
        assertTrue(s.run("hurt 1000 void").contains("[health Dev] 20.0"));
        assertEquals(8.5, s.player().getZ(), 1e-6);
        // Falling from y 40, below the floor's level at 65, puts Dev back at y 65 and z 8.5 within
        // 20 ticks.
        run(s, "tp 2560.5 40 -5.5", "tick 20");
        assertEquals(65, s.player().getY(), 1e-6);
        assertEquals(8.5, s.player().getZ(), 1e-6);
    }

    @Test
    void deathAndVoidAreOnlyCancelledInTheSpire() {
        Launcher.Session s = Launcher.boot();
        run(s, "/spire floor 10", "tp 2560.5 65 -5.5");
        // A hit of 5 is not lethal, so it is neither cancelled nor followed by a move.
        assertTrue(s.run("hurt 5").contains("[health Dev] 15.0"));
        assertEquals(-5.5, s.player().getZ(), 1e-6, "a hit that does not kill leaves Dev in place");
        // Back on the ground, out of the Spire, both void and ordinary lethal damage kill Dev.
        run(s, "/spire ground", "tick 20");
        assertTrue(s.run("hurt 1000 void").contains("[death Dev] Dev died"));
        run(s, "tick 20");
        assertTrue(s.run("hurt 1000").contains("[death Dev] Dev died"));
    }

    @Test
    void awakeningBuildsIslandsOnceAndGrantsStrates() {
        Launcher.Session s = Launcher.boot();
        // Raising the awakening straight to 3 builds all three islands and grants strates 1 to 3
        // in one command.
        String out = s.run("/spire eveil 3");
        for (String isl : new String[]{"Cogs", "Needles", "Steam"}) assertTrue(out.contains("Island of " + isl), out);
        for (int k = 1; k <= 3; k++) assertTrue(out.contains("[advancement Dev] spire_core_sky:strate_" + k), out);
        assertTrue(s.run("tick 130").contains("[subtitle Dev] Island of Steam"));
        // Lowering to 1 and then raising to 2 only changes the level shown by /spire info; no
        // island is announced and the count of built islands stays at 3.
        out = run(s, "/spire eveil 1", "tick 130", "/spire info");
        assertFalse(out.contains("island"), out);
        assertTrue(out.contains("Éveil 1"), out);
        // raising it again rebuilds nothing already in the sky
        out = run(s, "/spire eveil 2", "tick 130", "/spire info");
        assertFalse(out.contains("island"), out);
        assertTrue(out.contains("Éveil 2"), out);
        assertEquals(3, SpireWorld.get(s.server()).skyIslands);
    }

    @Test
    void theGatesModGetsTheStratesAndThePlayersEditSurvives() throws Exception {
        // The gates config lives in the temp folder, and the mod list enables both the gates mod
        // and a mod named create, which the gates mod maps to a strate.
        System.setProperty("standin.config", dir.toString());
        System.setProperty("standin.mods", "forgotten_gates,create");
        Launcher.Session s = Launcher.boot();
        Path cfg = dir.resolve("spire_core_sky_gates.json");
        assertTrue(Files.exists(cfg));
        assertEquals("spire_core_sky:strate_1", DaysGates.data(s.server()).adv.get("create"));
        assertEquals(0, DaysGates.data(s.server()).days.get("create"));
        // The edit depends on the file holding exactly "\"create\": 1"; with other spacing the
        // replace would change nothing and the next assertion would fail.
        Files.writeString(cfg, Files.readString(cfg).replace("\"create\": 1", "\"create\": 4"));
        // A new boot reads the edited file: create now maps to strate 4, and the file keeps the
        // player's value rather than being rewritten with 1.
        s = Launcher.boot();
        assertEquals("spire_core_sky:strate_4", DaysGates.data(s.server()).adv.get("create"));
        assertTrue(Files.readString(cfg).contains("\"create\": 4"));
        // a third start with the same file still seals its own server
        s = Launcher.boot();
        assertEquals("spire_core_sky:strate_4", DaysGates.data(s.server()).adv.get("create"));
    }

    /** Another mod's /gates, registered at normal priority. */
    public static class OtherGates {
        @SubscribeEvent(priority = EventPriority.NORMAL)
        public void on(RegisterCommandsEvent e) {
            // Adds a /gates literal whose only action is to return 1.
            e.getDispatcher().register(Commands.literal("gates").executes(c -> 1));
        }
    }

    @Test
    void aGatesCommandFromAnotherListenerIsRemovedOnlyWithTheGatesMod() {
        OtherGates other = new OtherGates();
        // The event bus is static, so this listener stays registered for every later boot in this
        // JVM until the finally block removes it.
        NeoForge.EVENT_BUS.register(other);
        try {
            System.setProperty("standin.config", dir.toString());
            Launcher.Session s = Launcher.boot();
            // Without forgotten_gates in the mod list, the other listener's /gates remains in the
            // command tree.
            assertNotNull(s.server().getCommands().getDispatcher().getRoot().getChild("gates"));
            System.setProperty("standin.mods", "forgotten_gates");
            s = Launcher.boot();
            // With forgotten_gates enabled the whole node is gone, so the dispatcher treats /gates
            // as unknown.
            assertNull(s.server().getCommands().getDispatcher().getRoot().getChild("gates"));
            assertTrue(s.run("/gates").contains("Unknown or incomplete command"));
        } finally {
            NeoForge.EVENT_BUS.unregister(other);
        }
    }
}
