/*
 * Holds one player's progress through the tower: highest floor reached, the set of solved floors,
 * the position in a sequence in progress, a return floor, a reached-high flag and an ascension
 * level. CODEC writes and reads these fields, and destinations turns them into the floors the
 * player may travel to, which canTravelTo checks against.
 */
package fr.jalrinor.spiresky.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * État de l'aventure d'un joueur.
 */
public final class SpirePlayer {
    /**
     * Only max_floor and solved are required; the other fields fall back to 0 or false when
     * missing. solved is written as a list in ascending order.
     */
    public static final Codec<SpirePlayer> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("max_floor").forGetter(p -> p.maxFloor),
            Codec.INT.listOf().fieldOf("solved").forGetter(p -> new ArrayList<>(p.solved)),
            Codec.INT.optionalFieldOf("seq_floor", 0).forGetter(p -> p.seqFloor),
            Codec.INT.optionalFieldOf("seq_index", 0).forGetter(p -> p.seqIndex),
            Codec.INT.optionalFieldOf("return_floor", 0).forGetter(p -> p.returnFloor),
            Codec.BOOL.optionalFieldOf("reached_high", false).forGetter(p -> p.reachedHigh),
            Codec.INT.optionalFieldOf("ascension", 0).forGetter(p -> p.ascension)
    ).apply(i, SpirePlayer::new));

    /** Niveau d'ascension du joueur. */
    public int ascension;
    public boolean reachedHigh;
    /** Étage de retour (0 = aucun) : offert en destination s'il ne dépasse pas maxFloor. */
    public int returnFloor;

    public int maxFloor;
    /**
     * The set removes duplicate floors from a decoded list and keeps them sorted.
     */
    public final TreeSet<Integer> solved = new TreeSet<>();
    /** Étage et avancement de la séquence en cours. */
    public int seqFloor;
    public int seqIndex;

    public SpirePlayer() {
    }

    /**
     * Used only by CODEC.
     */
    private SpirePlayer(int maxFloor, List<Integer> solved, int seqFloor, int seqIndex, int returnFloor,
                         boolean reachedHigh, int ascension) {
        this.ascension = ascension;
        this.reachedHigh = reachedHigh;
        this.returnFloor = returnFloor;
        this.maxFloor = maxFloor;
        this.solved.addAll(solved);
        this.seqFloor = seqFloor;
        this.seqIndex = seqIndex;
    }

    public boolean hasSolved(int floor) {
        return solved.contains(floor);
    }

    /** Destinations offertes : 0, 1, les étages en X1/X5 jusqu'à maxFloor,
     *  chaque dizaine résolue, et l'étage de retour. */
    public List<Integer> destinations() {
        // Example: maxFloor 12, solved {10}, returnFloor 7 gives [0, 1, 5, 7, 10, 11]; floor 12 is
        // left out because it ends in 2 and is not a solved tens floor. With maxFloor 0 the result
        // is [0, 1].
        List<Integer> out = new ArrayList<>();
        out.add(0);
        out.add(1);
        for (int f = 2; f <= maxFloor; f++) {
            if (f % 10 == 5 || f % 10 == 1)
                out.add(f);
            else if (f % 10 == 0 && solved.contains(f))
                out.add(f);
        }
        // The return floor counts only at or below maxFloor and is not added twice if it is
        // already listed.
        if (returnFloor > 0 && returnFloor <= maxFloor && !out.contains(returnFloor)) out.add(returnFloor);
        out.sort(Integer::compare);
        return out;
    }

    /**
     * Rebuilds the whole list on every call.
     */
    public boolean canTravelTo(int floor) {
        return destinations().contains(floor);
    }
}
