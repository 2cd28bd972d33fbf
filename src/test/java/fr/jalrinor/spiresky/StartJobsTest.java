/*
 * Boots a full game session through `Launcher` and checks what must hold right after start:
 * registry and network channel counts, the command roots, the tower built under the overworld
 * spawn, and the player placed in front of it. Later tests drive the session with scripted
 * commands (`/spire floor`, `/spire ground`, clicks, ticks, `restart`) and read back the
 * `SpireWorld` state, block states and player position. Each test calls `Launcher.boot()` itself,
 * so the tests share no state. The last test also checks the grid arithmetic of `Spire.floorAt`
 * against `FloorBuilder.center` without a session.
 */
package fr.jalrinor.spiresky;

import static org.junit.jupiter.api.Assertions.*;

import fr.jalrinor.spiresky.data.SpireWorld;
import fr.jalrinor.spiresky.tower.FloorBuilder;
import fr.jalrinor.spiresky.tower.Holograms;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.Launcher;
import standin.Net;

/** J1 and J3: the mod loads, the server start builds the tower, /spire floor moves the player; a restart keeps the world. */
class StartJobsTest {
    /**
     * Counts only the ids in this mod's namespace, so vanilla and other mods' entries never change
     * the totals below.
     */
    private static long count(Iterable<ResourceLocation> ids) {
        long n = 0;
        for (ResourceLocation id : ids) if (id.getNamespace().equals(SpireCore.MOD_ID)) n++;
        return n;
    }

    @Test
    @SuppressWarnings("unchecked")
    void theModLoads() throws Exception {
        Launcher.Session s = Launcher.boot();
        // The expected numbers are exact counts, so adding or removing one block, item or entity
        // type in this mod must update these assertions.
        assertEquals(12, count(BuiltInRegistries.BLOCK.keySet()));
        assertEquals(19, count(BuiltInRegistries.ITEM.keySet()));
        assertEquals(10, count(BuiltInRegistries.ENTITY_TYPE.keySet()));
        EntityType<?> regulateur = BuiltInRegistries.ENTITY_TYPE.get(SpireCore.id("regulateur"));
        // The entity is created in the booted overworld, so its max health is read with its
        // attributes applied.
        assertEquals(168.0, ((LivingEntity) regulateur.create(s.server().overworld())).getMaxHealth(), 1e-4);
        // `CHANNELS` is a private static map of `Net`, read by reflection, so `get(null)` needs no
        // instance.
        Field channels = Net.class.getDeclaredField("CHANNELS");
        channels.setAccessible(true);
        assertEquals(8, count(((Map<ResourceLocation, ?>) channels.get(null)).keySet()));
        var root = s.server().getCommands().getDispatcher().getRoot();
        assertNotNull(root.getChild("spire"));
        assertNotNull(root.getChild("groupe"));
        // Passes if boot printed nothing at all, or if its output has no exception marker.
        assertTrue(s.bootOutput().isEmpty() || !s.bootOutput().contains("[exception]"));
    }

    @Test
    void theServerStartBuildsTheTowerOnce() {
        Launcher.Session s = Launcher.boot();
        ServerLevel ow = s.server().overworld();
        SpireWorld w = SpireWorld.get(s.server());
        // The tower base sits at Y -50, and its runic stone sits one block above it at the origin
        // column.
        assertEquals(-50, w.baseY);
        assertTrue(ow.getBlockState(new BlockPos(0, -49, 0)).is(SpireCore.RUNIC_STONE.get()));
        ServerPlayer dev = s.player();
        // The player starts at block (0, -49, 27) plus the half-block centring offset, on the same
        // level as the runic stone.
        assertEquals(0.5, dev.getX(), 1e-6);
        assertEquals(-49, dev.getY(), 1e-6);
        assertEquals(27.5, dev.getZ(), 1e-6);
        assertTrue(s.run("/spire info").contains("base Y -50 | étage max 0 | résolus [] | record 0 ()"));
    }

    @Test
    void restartKeepsProgressAndPurgesStrayHolograms() {
        Launcher.Session s = Launcher.boot();
        // A click on the login screen and one tick to process it, before the floor commands run.
        s.run("click 320 325");
        s.run("tick 1");
        s.run("/spire floor 7");
        s.run("/spire ground");
        String info = s.run("/spire info");
        ServerLevel spire = Spire.spireLevel(s.server());
        UUID own = SpireWorld.get(s.server()).holograms.get(7);
        // The copy takes the same position and the same tag as floor 7's own hologram, so after
        // the restart only the UUID stored in `SpireWorld.holograms` may survive.
        UUID stray = Holograms.spawn(spire, spire.getEntity(own).position(), Component.literal("copy"), 0.8f, 260, 0,
                "spire_core_sky_floor_7").getUUID();
        // This block of the tower is cleared by hand; if the restart rebuilt the tower, it would
        // be solid again.
        s.server().overworld().setBlock(new BlockPos(3, -50, 10), Blocks.AIR.defaultBlockState(), 3);

        String out = s.run("restart");
        // The restart output must not report a construction, and `/spire info` must print the same
        // text as before.
        assertFalse(out.contains("construite"), out);
        assertEquals(info, s.run("/spire info"));
        assertNull(Minecraft.getInstance().screen, "no tower choice");
        spire = Spire.spireLevel(s.server());
        assertNotNull(spire.getEntity(own));
        assertNull(spire.getEntity(stray));
        assertTrue(s.server().overworld().getBlockState(new BlockPos(3, -50, 10)).isAir(), "the tower is not rebuilt");

        // the floor reached came back through the player's codec: the runic stone offers sanctuary 5
        s.run("tp 0.5 -49 3.5");
        s.run("use 0 -49 0");
        s.run("tick 1");
        s.run("click 270 141");
        s.run("tick 1");
        // Landing on the x of `center(5)` plus 0.5 proves the sanctuary list offered floor 5,
        // which is only possible if the floor record survived the restart.
        assertEquals(FloorBuilder.center(5).getX() + 0.5, s.player().getX(), 1e-6);
    }

    @Test
    void floorCommandBuildsMovesAndRaisesTheRecord() {
        Launcher.Session s = Launcher.boot();
        ServerPlayer dev = s.player();
        s.run("/spire floor 2");
        assertEquals(SpireCore.SPIRE, dev.level().dimension());
        BlockPos spawn = FloorBuilder.spawn(2);
        assertEquals(spawn.getX() + 0.5, dev.getX(), 1e-6);
        assertEquals(spawn.getZ() + 0.5, dev.getZ(), 1e-6);
        // Floor 2 is at x = 2 * 256 = 512, so this reads the altar at z = -8 of that floor.
        assertTrue(s.run("block 512 65 -8").contains("spire_core_sky:altar"));
        assertTrue(s.run("/spire info").contains("étage max 2 | résolus [] | record 2 (Dev)"));

        // built once: a change to the floor survives a second visit
        ServerLevel spire = Spire.spireLevel(s.server());
        // Clearing the altar marks the floor; if the second visit rebuilt it, the altar would come
        // back.
        spire.setBlock(FloorBuilder.altar(2), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
        s.run("/spire ground");
        // `/spire ground` returns the player to (8.5, 18.5) in the overworld, not to the spawn
        // used after boot.
        assertEquals(8.5, dev.getX(), 1e-6);
        assertEquals(18.5, dev.getZ(), 1e-6);
        s.run("/spire floor 2");
        assertTrue(spire.getBlockState(FloorBuilder.altar(2)).isAir());

        // out of bounds: nothing moves
        String out = s.run("/spire floor 200") + s.run("/spire floor 0");
        assertTrue(out.contains("[error Dev]"));
        assertEquals(spawn.getX() + 0.5, dev.getX(), 1e-6);
    }

    @Test
    void floorAtInvertsTheCentreAndNewPlayersGetNewSlots() {
        // Numbers over 1000 include a per-player slot in the thousands, so the inversion must hold
        // for slotted instances as well as for plain floors.
        for (int inst : new int[]{1, 2, 37, 100, 101, 1005, 2042, 3099}) {
            BlockPos c = FloorBuilder.center(inst);
            assertEquals(inst, Spire.floorAt(c.getX() + 0.5, c.getZ() + 0.5));
            // An offset of -100 and +200 from the centre still falls inside the same grid cell.
            assertEquals(inst, Spire.floorAt(c.getX() - 100, c.getZ() + 200), "anywhere on its grid cell");
        }
        Launcher.Session s = Launcher.boot();
        s.run("login Alice");
        s.run("login Bob");
        ServerPlayer alice = s.server().getPlayerList().getPlayerByName("Alice");
        ServerPlayer bob = s.server().getPlayerList().getPlayerByName("Bob");
        // Each player gets a distinct slot, and asking twice returns the same one, so the slot is
        // stored rather than drawn again.
        int a = Spire.slotOf(alice), b = Spire.slotOf(bob);
        assertNotEquals(a, b);
        assertEquals(a, Spire.slotOf(alice));
        assertNotEquals(Spire.slotOf(s.server().getPlayerList().getPlayerByName("Dev")), a);
    }
}
