/*
 * Loads the clock-tower floors from the bundled horloge.json into a map sorted by floor number,
 * with each floor's normal and ascension answers kept in two separate maps. randomize must run
 * after load: it redraws each riddle floor's decor, trial, gear count and hard flag from a seed
 * and an ascension level, and picks the answer for that ascension. get resolves an instance number
 * (floor + slot × 1000); a non-zero slot gets a cached variant drawn from the same seed. randomize
 * sets the static seed and ascension that variant and strate read later.
 */
package fr.jalrinor.spiresky.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.jalrinor.spiresky.SpireCore;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * Source de vérité de la Tour Horloge : chargée depuis horloge.json, réponses incluses.
 */
public final class Floors {
    private Floors() {}

    public enum Kind { RIDDLE, SANCTUARY, GUARDIAN }

    /**
     * Une étape d'énigme. `items` = réponses acceptées.
     * `fallback` = utilisées seulement si aucun de `items` n'existe dans le registre.
     */
    public record Step(List<String> items, List<String> fallback, int count, String name) {
        /**
         * Items that do not resolve in the registry are dropped, and the fallback ids are tried
         * only when none of the main ids resolved; if both lists resolve to nothing, matches
         * always fails.
         */
        public List<Item> accepted() {
            List<Item> out = new ArrayList<>();
            for (String s : items) addItem(out, s);
            if (out.isEmpty()) for (String s : fallback) addItem(out, s);
            return out;
        }

        /**
         * Une étape nommée exige en plus un objet renommé à ce nom.
         */
        public boolean matches(ItemStack stack) {
            // count is a minimum: a stack of 5 passes a step with count 3, but an empty stack
            // never passes.
            if (stack.isEmpty() || stack.getCount() < count) return false;
            if (name != null) {
                if (!stack.has(DataComponents.CUSTOM_NAME)) return false;
                // Le nom est celui du joueur — accepté s'il colle à l'étape dans sa
                // langue, ou à sa traduction anglaise.
                String got = stack.getHoverName().getString().trim();
                // The comparison trims the name and ignores case; only these three names have an
                // English equivalent, so any other named step needs its exact text.
                boolean ok = got.equalsIgnoreCase(name)
                        || ("Horloge".equalsIgnoreCase(name) && got.equalsIgnoreCase("Clock"))
                        || ("Torche".equalsIgnoreCase(name) && got.equalsIgnoreCase("Torch"))
                        || ("Lanterne".equalsIgnoreCase(name) && got.equalsIgnoreCase("Lantern"));
                if (!ok) return false;
            }
            // accepted() is rebuilt from the registry on every call, so a matching stack costs one
            // registry lookup per listed id.
            for (Item it : accepted()) if (stack.is(it)) return true;
            return false;
        }
    }
    public record Answer(String type, List<Step> steps, List<Integer> signals, String condition) {
        /**
         * signal_seq is also a sequence, but its length comes from the signal values and not from
         * the steps.
         */
        public boolean sequence() { return "sequence".equals(type) || "signal_seq".equals(type); }
        public int stepCount() { return "signal_seq".equals(type) ? signals.size() : steps.size(); }
        /** Types dont la réponse passe par un objet. */
        public boolean needsItem() { return "item".equals(type) || "sequence".equals(type) || "timed".equals(type); }
    }

    /** trials : épreuves tirées cet étage. `trial` = l'une d'elles, pour la pièce. */
    public record Floor(int number, Kind kind, Answer answer, String layout,
                        String trial, Set<String> trials, int gears,
                        boolean hard, String guardian) {
        /**
         * A floor rolled as "gearhall" is stored here as "gears", so has("gearhall") is false for
         * it.
         */
        public boolean has(String t) { return trials.contains(t); }
        /** Une salle d'épreuve : aucune quand `trial` est vide. */
        public boolean hasHall() { return trial != null && !trial.isEmpty(); }
    }

    /**
     * The sorted map lets max() read the highest floor number with lastKey.
     */
    private static final TreeMap<Integer, Floor> FLOORS = new TreeMap<>();

    /**
     * `inst` = étage + (slot × 1000). Slot 0 : l'étage d'origine.
     */
    public static final int SLOT = 1000;
    /**
     * Example: instance 2015 gives floor 15 and slot 2. floorMod and floorDiv keep the floor
     * between 0 and 999 even for negative input, so -1 gives floor 999 and slot -1.
     */
    public static int floor(int inst) { return Math.floorMod(inst, SLOT); }
    public static int slot(int inst) { return Math.floorDiv(inst, SLOT); }

    /**
     * Variants cached by full instance number; randomize empties this cache because each variant
     * depends on the seed and ascension in use.
     */
    private static final Map<Integer, Floor> INST = new HashMap<>();
    private static long seed;

    /** L'étage, ou sa variante pour un slot non nul. */
    public static Floor get(int n) {
        // Slot 0 returns the stored floor itself, and an unknown floor returns null for every
        // slot.
        Floor base = FLOORS.get(floor(n));
        if (base == null || slot(n) == 0) return base;
        return INST.computeIfAbsent(n, k -> variant(base, slot(k)));
    }

    /** La variante : décor et épreuve retirés ; réponse et gardien conservés. */
    private static Floor variant(Floor f, int slot) {
        // Non-riddle floors and floor 1 are returned unchanged, so their instances share the base
        // record.
        if (f.kind() != Kind.RIDDLE || f.number() <= 1) return f;
        // The slot is mixed into the seed, so two slots of one floor usually differ, but the same
        // seed, slot and ascension always give the same variant; unlike randomize, no check stops
        // a repeat of the neighbouring floor's trial.
        Random r = new Random(seed ^ (long) f.number() * -7046029254386353131L
                ^ (long) slot * 2685821657736338717L ^ (long) ascension * 7146057691288625177L);
        int strate = strate(f.number());
        String[] decors = {"gears", "workshop", "archives", "bells", "foundry", "observatory", "boiler"};
        List<String> pool = new ArrayList<>(List.of(
                "parkour", "gearhall", "levers", "echo", "parkour"));
        // Duplicates act as weights: at strate 0 without Create the pool has five entries, so
        // parkour comes up 2 times in 5.
        if (strate >= 1) { pool.add("platforms"); pool.add("bridge"); pool.add("chimes"); pool.add("clock"); }
        if (strate >= 3) { pool.add("clock"); pool.add("platforms"); pool.add("echo"); }
        if (ModList.get().isLoaded("create")) {
            pool.add("machine"); if (strate >= 2) pool.add("machine");
        }
        String trial = pool.get(r.nextInt(pool.size()));
        Set<String> trials = new HashSet<>();
        trials.add("gearhall".equals(trial) ? "gears" : trial);
        // Gear count by strate: 0–2 give 3, 3–5 give 4, 6–8 give 5, and 9 gives 6.
        int gears = "gearhall".equals(trial) ? 3 + Math.min(3, strate / 3) : 0;
        return new Floor(f.number(), f.kind(), f.answer(), decors[r.nextInt(decors.length)],
                trial, trials, gears, strate >= 2, f.guardian());
    }

    /**
     * 0 when nothing was loaded.
     */
    public static int max() { return FLOORS.isEmpty() ? 0 : FLOORS.lastKey(); }

    /** Les réponses : données du JAR, jamais sauvegardées ni randomisées. */
    private static final Map<Integer, Answer> BASE = new HashMap<>();
    /**
     * Answers from "answer_asc", used only while ascension is above 0.
     */
    private static final Map<Integer, Answer> ASC = new HashMap<>();

    /** Vrai si l'étage a une réponse d'ascension et qu'une ascension est en cours. */
    public static boolean ascText(int floor) {
        // Takes an instance number and reduces it to its floor first, so floor 1012 checks floor
        // 12.
        return ascension > 0 && ASC.containsKey(floor(floor));
    }

    /** La réponse VALABLE aujourd'hui : la voie "savante" (answer_asc) si montée. */
    private static Answer answerFor(int n) {
        // Expects a plain floor number, not an instance.
        return (ascension > 0 && ASC.containsKey(n)) ? ASC.get(n) : BASE.get(n);
    }

    /**
     * All three maps are cleared first. A parse error stops the loop, and the floors read before
     * it stay loaded.
     */
    public static void load() {
        FLOORS.clear();
        BASE.clear();
        ASC.clear();
        try (var in = Floors.class.getResourceAsStream("/spire_core_sky_data/horloge.json")) {
            if (in == null) { SpireCore.LOG.error("horloge.json introuvable"); return; }
            var root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("floors")) {
                JsonObject o = e.getAsJsonObject();
                int n = o.get("floor").getAsInt();
                // An unknown kind makes valueOf throw, which ends loading at that floor.
                Kind kind = Kind.valueOf(o.get("kind").getAsString().toUpperCase(Locale.ROOT));
                Answer answer = o.has("answer") ? answer(o.getAsJsonObject("answer")) : null;
                // A floor without an answer is stored with null, so BASE.get tells "no answer" and
                // "unknown floor" apart only through containsKey.
                BASE.put(n, answer);
                if (o.has("answer_asc")) ASC.put(n, answer(o.getAsJsonObject("answer_asc")));
                // Defaults: layout "gears", no trial, no gears, not hard, guardian "regulateur".
                String layout = o.has("layout") ? o.get("layout").getAsString() : "gears";
                String trial = o.has("trial") ? o.get("trial").getAsString() : "";
                Set<String> trials = new HashSet<>();
                if (o.has("trials")) for (JsonElement t : o.getAsJsonArray("trials")) trials.add(t.getAsString());
                int gears = o.has("gears") ? o.get("gears").getAsInt() : 0;
                boolean hard = o.has("hard") && o.get("hard").getAsBoolean();
                String guardian = o.has("guardian") ? o.get("guardian").getAsString() : "regulateur";
                FLOORS.put(n, new Floor(n, kind, answer, layout, trial, trials, gears, hard, guardian));
            }
            SpireCore.LOG.info("Tour Horloge : {} étages chargés", FLOORS.size());
        } catch (Exception ex) {
            SpireCore.LOG.error("Lecture de horloge.json impossible", ex);
        }
    }

    /** Randomise sans ascension. */
    public static void randomize(long seed) { randomize(seed, 0); }

    public static final String[] TRIALS =
            {"parkour", "gearhall", "levers", "echo", "chimes", "platforms", "bridge", "clock", "machine"};

    /** Les épreuves de simple traversée. */
    public static boolean traversal(String trial) {
        return "parkour".equals(trial) || "bridge".equals(trial) || "echo".equals(trial);
    }

    /** Niveau d'ascension de la partie en cours. */
    public static int ascension;

    /** Une base {@code seed}, décalée par l'ascension. */
    public static void randomize(long seed, int ascension) {
        // Cached variants are dropped because they were built from the previous seed and
        // ascension.
        Floors.ascension = ascension; Floors.seed = seed; INST.clear();
        String[] decors = {"gears", "workshop", "archives", "bells", "foundry", "observatory", "boiler"};
        String prev = "";
        // Loops over a copy of the entries while put replaces each floor's record.
        for (var entry : new ArrayList<>(FLOORS.entrySet())) {
            Floor f = entry.getValue();
            int n = f.number();
            // The generator is seeded per floor before the kind check, so each floor's draws do
            // not depend on the floors before it.
            Random r = new Random(seed ^ ((long) n * -7046029254386353131L) ^ ((long) ascension * 7146057691288625177L));
            // Non-riddle floors are left as loaded, answer included, so the ascension answer is
            // never put on them.
            if (f.kind() != Kind.RIDDLE) continue;
            // Une strate tous les 10 étages, +2 par ascension, plafonnée à 9.
            int strate = strate(n, ascension);
            String decor = decors[r.nextInt(decors.length)];
            String trial = "";
            Set<String> trials = new HashSet<>();
            int gears = 0;
            // Floor 1 still draws a decor but gets no trial, no gears and an empty trial set.
            if (n > 1) {
                // Tirage : le saut figure deux fois pour revenir plus souvent.
                List<String> pool = new ArrayList<>(List.of(
                        "parkour", "gearhall", "levers", "echo", "parkour"));
                if (strate >= 1) { pool.add("platforms"); pool.add("bridge"); pool.add("chimes"); pool.add("clock"); }
                if (strate >= 3) { pool.add("clock"); pool.add("platforms"); pool.add("echo"); }
                if (ModList.get().isLoaded("create"))
                    { pool.add("machine"); if (strate >= 2) pool.add("machine"); }
                // Deux étages d'affilée jamais la même salle.
                pool.removeIf(prev::equals);
                trial = pool.get(r.nextInt(pool.size()));
                prev = trial;
                trials.add("gearhall".equals(trial) ? "gears" : trial);
                if (trial.equals("gearhall")) gears = 3 + Math.min(3, strate / 3);
            }
            // La réponse du jour : la voie savante si montée, la base sinon.
            FLOORS.put(n, new Floor(n, f.kind(), answerFor(n), decor,
                    trial, trials, gears, strate >= 2, f.guardian()));
        }
    }

    /** Strate d'un étage à l'ascension donnée — même formule que randomize. */
    public static int strate(int floor, int ascension) {
        // Example: floor 25 at ascension 1 gives 24 / 10 = 2, plus 2, so strate 4; floor 1 at
        // ascension 0 gives 0, and the result never goes above 9.
        return Math.min(9, (floor - 1) / 10 + ascension * 2);
    }

    /** Strate d'un étage (ou d'une instance) à l'ascension courante. */
    public static int strate(int floor) {
        // Instance numbers whose floor part is 0 (0, 1000…) are read as floor 1.
        return strate(Math.max(1, floor(floor)), ascension);
    }

    /**
     * Steps come either from a "steps" array or from one step built from the object's own "items";
     * "value" and "values" are both appended to signals, single value first.
     */
    private static Answer answer(JsonObject a) {
        String type = a.get("type").getAsString();
        List<Step> steps = new ArrayList<>();
        if (a.has("steps")) {
            for (JsonElement s : a.getAsJsonArray("steps")) steps.add(step(s.getAsJsonObject()));
        } else if (a.has("items")) {
            steps.add(step(a));
        }
        List<Integer> signals = new ArrayList<>();
        if (a.has("value")) signals.add(a.get("value").getAsInt());
        if (a.has("values")) for (JsonElement v : a.getAsJsonArray("values")) signals.add(v.getAsInt());
        String cond = a.has("condition") ? a.get("condition").getAsString() : null;
        return new Answer(type, steps, signals, cond);
    }

    /**
     * "items" is required; count defaults to 1, name to null and fallback to an empty list.
     */
    private static Step step(JsonObject o) {
        return new Step(strings(o.getAsJsonArray("items")),
                o.has("fallback") ? strings(o.getAsJsonArray("fallback")) : List.of(),
                o.has("count") ? o.get("count").getAsInt() : 1,
                o.has("name") ? o.get("name").getAsString() : null);
    }

    private static void addItem(List<Item> out, String id) {
        // Ids that do not parse or are not in the item registry are skipped without a warning.
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl != null && BuiltInRegistries.ITEM.containsKey(rl))
            out.add(BuiltInRegistries.ITEM.get(rl));
    }

    private static List<String> strings(JsonArray arr) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : arr) out.add(e.getAsString());
        return out;
    }
}
