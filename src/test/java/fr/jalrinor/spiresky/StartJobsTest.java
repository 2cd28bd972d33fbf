package fr.jalrinor.spiresky;

import static org.junit.jupiter.api.Assertions.*;

import fr.jalrinor.spiresky.data.SpireWorld;
import fr.jalrinor.spiresky.tower.FloorBuilder;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import org.junit.jupiter.api.Test;
import standin.Launcher;
import standin.Net;

/** J1 and J3: the mod loads, the server start builds the tower, /spire floor moves the player. */
class StartJobsTest {
    private static long count(Iterable<ResourceLocation> ids) {
        long n = 0;
        for (ResourceLocation id : ids) if (id.getNamespace().equals(SpireCore.MOD_ID)) n++;
        return n;
    }

    @Test
    @SuppressWarnings("unchecked")
    void theModLoads() throws Exception {
        Launcher.Session s = Launcher.boot();
        assertEquals(12, count(BuiltInRegistries.BLOCK.keySet()));
        assertEquals(19, count(BuiltInRegistries.ITEM.keySet()));
        assertEquals(10, count(BuiltInRegistries.ENTITY_TYPE.keySet()));
        EntityType<?> regulateur = BuiltInRegistries.ENTITY_TYPE.get(SpireCore.id("regulateur"));
        assertEquals(168.0, ((LivingEntity) regulateur.create(s.server().overworld())).getMaxHealth(), 1e-4);
        Field channels = Net.class.getDeclaredField("CHANNELS");
        channels.setAccessible(true);
        assertEquals(8, count(((Map<ResourceLocation, ?>) channels.get(null)).keySet()));
        var root = s.server().getCommands().getDispatcher().getRoot();
        assertNotNull(root.getChild("spire"));
        assertNotNull(root.getChild("groupe"));
        assertTrue(s.bootOutput().isEmpty() || !s.bootOutput().contains("[exception]"));
    }

    @Test
    void theServerStartBuildsTheTowerOnce() {
        Launcher.Session s = Launcher.boot();
        ServerLevel ow = s.server().overworld();
        SpireWorld w = SpireWorld.get(s.server());
        assertEquals(-50, w.baseY);
        assertTrue(ow.getBlockState(new BlockPos(0, -49, 0)).is(SpireCore.RUNIC_STONE.get()));
        ServerPlayer dev = s.player();
        assertEquals(0.5, dev.getX(), 1e-6);
        assertEquals(-49, dev.getY(), 1e-6);
        assertEquals(27.5, dev.getZ(), 1e-6);
        assertTrue(s.run("/spire info").contains("base Y -50 | étage max 0 | résolus [] | record 0 ()"));

        // a second start on the same saved data: a block taken from the hall stays gone
        ow.setBlock(new BlockPos(0, -49, 0), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(s.server()));
        assertTrue(ow.getBlockState(new BlockPos(0, -49, 0)).isAir(), "the tower is not rebuilt");
        assertEquals(-50, SpireWorld.get(s.server()).baseY);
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
        assertTrue(s.run("block 512 65 -8").contains("spire_core_sky:altar"));
        assertTrue(s.run("/spire info").contains("étage max 2 | résolus [] | record 2 (Dev)"));

        // built once: a change to the floor survives a second visit
        ServerLevel spire = Spire.spireLevel(s.server());
        spire.setBlock(FloorBuilder.altar(2), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
        s.run("/spire ground");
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
        for (int inst : new int[]{1, 2, 37, 100, 101, 1005, 2042, 3099}) {
            BlockPos c = FloorBuilder.center(inst);
            assertEquals(inst, Spire.floorAt(c.getX() + 0.5, c.getZ() + 0.5));
            assertEquals(inst, Spire.floorAt(c.getX() - 100, c.getZ() + 200), "anywhere on its grid cell");
        }
        Launcher.Session s = Launcher.boot();
        s.run("login Alice");
        s.run("login Bob");
        ServerPlayer alice = s.server().getPlayerList().getPlayerByName("Alice");
        ServerPlayer bob = s.server().getPlayerList().getPlayerByName("Bob");
        int a = Spire.slotOf(alice), b = Spire.slotOf(bob);
        assertNotEquals(a, b);
        assertEquals(a, Spire.slotOf(alice));
        assertNotEquals(Spire.slotOf(s.server().getPlayerList().getPlayerByName("Dev")), a);
    }
}
