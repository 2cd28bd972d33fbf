/*
 * Tests the floor table in `Floors`, reloaded and drawn with seed 42 before each test. They check
 * the kind given by floor number, the random hall draw (no repeat between riddle floors, same
 * result for the same seed), strata by ascension and the `create` flag, slot-numbered variants,
 * and `Step.matches` on count, custom name and fallback ids.
 */
package fr.jalrinor.spiresky.data;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FloorsTest {
    @BeforeEach
    void load() {
        // Reloads and redraws with a fixed seed before each test, so tests that redraw or change
        // the ascension do not leak into the next.
        Floors.load();
        Floors.randomize(42L);
    }

    @AfterEach
    void noMods() {
        System.clearProperty("standin.mods");
    }

    @Test
    void shippedFileHasHundredFloorsWithKindsByNumber() {
        assertEquals(100, Floors.max());
        for (int n = 1; n <= 100; n++) {
            // Floors ending in 0 are guardians and those ending in 5 are sanctuaries, for example
            // 20 and 25; all others, such as 37, are riddles.
            Floors.Kind want = n % 10 == 0 ? Floors.Kind.GUARDIAN : n % 10 == 5 ? Floors.Kind.SANCTUARY : Floors.Kind.RIDDLE;
            assertEquals(want, Floors.get(n).kind(), "floor " + n);
        }
        assertEquals("aiguille", Floors.get(20).guardian());
        assertNull(Floors.get(101));
    }

    @Test
    void randomizeNeverRepeatsAHallAndRepeatsForTheSameSeed() {
        String prev = "";
        StringBuilder first = new StringBuilder();
        for (int n = 1; n <= 100; n++) {
            Floors.Floor f = Floors.get(n);
            if (f.kind() != Floors.Kind.RIDDLE) continue;
            // `prev` only changes on riddle floors, so the check also spans a guardian or
            // sanctuary: floor 6 is compared with floor 4.
            if (n > 1) assertNotEquals(prev, f.trial(), "floor " + n);
            else assertFalse(f.hasHall());
            prev = f.trial();
            first.append(f.trial()).append(f.layout());
        }
        // Same seed again; the draw must give the same trials and layouts.
        Floors.randomize(42L);
        StringBuilder again = new StringBuilder();
        for (int n = 1; n <= 100; n++)
            if (Floors.get(n).kind() == Floors.Kind.RIDDLE) again.append(Floors.get(n).trial()).append(Floors.get(n).layout());
        assertEquals(first.toString(), again.toString());
    }

    @Test
    void strataGrowWithAscensionAndMachineNeedsCreate() {
        assertEquals(0, Floors.strate(2));
        assertEquals(3, Floors.strate(31));
        // Ascension 2 lifts floor 2 from strate 0 to 4.
        Floors.randomize(42L, 2);
        assertEquals(4, Floors.strate(2));
        assertEquals(9, Floors.strate(99));
        // 1031 gives 7, floor 31's 3 at ascension 0 plus the same 4 that floor 2 gained, so the
        // thousands slot is dropped before the lookup.
        assertEquals(7, Floors.strate(1031), "the slot is stripped");
        assertFalse(allTrials().contains("machine"));
        // The machine hall only enters the draw when `standin.mods` lists `create` at the time of
        // `randomize`.
        System.setProperty("standin.mods", "create");
        Floors.randomize(42L, 2);
        assertTrue(allTrials().contains("machine"));
    }

    private static String allTrials() {
        StringBuilder b = new StringBuilder();
        for (int n = 2; n <= 100; n++) b.append(Floors.get(n).trial()).append(' ');
        return b.toString();
    }

    @Test
    void slotVariantsKeepAnswerAndGuardian() {
        for (int n : new int[]{12, 20, 25, 37}) {
            // 3000 + n is floor n in slot 3; it shares the answer object, guardian and number with
            // the base floor.
            Floors.Floor base = Floors.get(n), v = Floors.get(3000 + n);
            assertSame(base.answer(), v.answer());
            assertEquals(base.guardian(), v.guardian());
            assertEquals(n, v.number());
        }
        // A guardian floor in another slot returns the same `Floor` instance.
        assertSame(Floors.get(20), Floors.get(1020), "guardian floors are shared");
    }

    @Test
    void stepMatchesCountNameAndFallback() {
        Floors.Step three = new Floors.Step(List.of("minecraft:bread"), List.of(), 3, null);
        // Two loaves are short of the required 3.
        assertFalse(three.matches(new ItemStack(Items.BREAD, 2)));
        assertTrue(three.matches(new ItemStack(Items.BREAD, 3)));
        assertFalse(three.matches(new ItemStack(Items.GLASS, 3)));

        Floors.Step named = new Floors.Step(List.of("minecraft:clock"), List.of(), 1, "Horloge");
        ItemStack clock = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.tryParse("minecraft:clock")));
        assertFalse(named.matches(clock), "an unnamed clock");
        // The custom name is matched after trimming, and "clock" is accepted as the alternate of
        // "Horloge"; "Montre" is not.
        clock.set(DataComponents.CUSTOM_NAME, Component.literal(" clock "));
        assertTrue(named.matches(clock), "the English alternate");
        clock.set(DataComponents.CUSTOM_NAME, Component.literal("Montre"));
        assertFalse(named.matches(clock));

        // `othermod:gear` is not registered, so the fallback list decides; when the primary id
        // exists, the fallback item is refused.
        Floors.Step withFallback = new Floors.Step(List.of("othermod:gear"), List.of("minecraft:glass"), 1, null);
        assertTrue(withFallback.matches(new ItemStack(Items.GLASS)));
        Floors.Step primaryExists = new Floors.Step(List.of("minecraft:bread"), List.of("minecraft:glass"), 1, null);
        assertFalse(primaryExists.matches(new ItemStack(Items.GLASS)), "fallback only when no primary id exists");
    }
}
