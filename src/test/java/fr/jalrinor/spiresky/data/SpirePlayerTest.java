/*
 * Checks SpirePlayer's NBT codec and travel rules. A fully set player must survive an encode and a
 * parse. A compound holding only max_floor and solved must still parse, with zero and false for
 * the other fields. destinations and canTravelTo must follow maxFloor, the solved floors and
 * returnFloor.
 */
package fr.jalrinor.spiresky.data;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import org.junit.jupiter.api.Test;

class SpirePlayerTest {
    @Test
    void codecRoundTripAndOptionalFields() {
        SpirePlayer p = new SpirePlayer();
        p.maxFloor = 23;
        p.solved.addAll(List.of(4, 1, 10));
        p.seqFloor = 3;
        p.seqIndex = 1;
        p.returnFloor = 17;
        p.reachedHigh = true;
        p.ascension = 2;
        Tag tag = SpirePlayer.CODEC.encodeStart(NbtOps.INSTANCE, p).getOrThrow();
        SpirePlayer back = SpirePlayer.CODEC.parse(NbtOps.INSTANCE, tag).getOrThrow();
        assertEquals(23, back.maxFloor);
        // The floors are added as 4, 1, 10 but expected back as 1, 4, 10, so the decoded solved
        // collection must iterate in ascending order.
        assertEquals(List.of(1, 4, 10), List.copyOf(back.solved));
        assertEquals(3, back.seqFloor);
        assertEquals(1, back.seqIndex);
        assertEquals(17, back.returnFloor);
        assertTrue(back.reachedHigh);
        assertEquals(2, back.ascension);

        CompoundTag old = new CompoundTag();
        old.putInt("max_floor", 5);
        old.putIntArray("solved", new int[]{2});
        SpirePlayer older = SpirePlayer.CODEC.parse(NbtOps.INSTANCE, old).getOrThrow();
        assertEquals(5, older.maxFloor);
        assertTrue(older.hasSolved(2));
        assertEquals(0, older.returnFloor);
        assertFalse(older.reachedHigh);
    }

    @Test
    void destinations() {
        SpirePlayer p = new SpirePlayer();
        p.maxFloor = 20;
        p.solved.add(10);
        // With maxFloor 20 and floor 10 solved, 20 is missing from the list; the check below calls
        // it an unsolved guardian floor.
        assertEquals(List.of(0, 1, 5, 10, 11, 15), p.destinations());
        p.returnFloor = 13;
        assertEquals(List.of(0, 1, 5, 10, 11, 13, 15), p.destinations());
        p.returnFloor = 30;
        assertFalse(p.canTravelTo(30));
        assertFalse(p.canTravelTo(20), "an unsolved guardian floor");
    }
}
