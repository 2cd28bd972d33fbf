package fr.jalrinor.spiresky.compat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;

import fr.jalrinor.spiresky.SpireCore;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

/**
 * La Horloge "scelle les strates" : on impose spire_core_sky:strate_N (N = strate du mod)
 * aux mods de The Forgotten Gates. Les mods détectés mais absents du fichier sont
 * forcés à 0 jour, sans advancement.
 *
 * Mapping chargé depuis config/spire_core_sky_gates.json, que le joueur peut
 * éditer. Tout passe par l'API de The Forgotten Gates, en réflexion : ce jar
 * optionnel n'est donc pas requis au build.
 */
public final class GatesCompat {
    private GatesCompat() {}

    /** mod id -> advancement appliqué chez FTG. */
    private static final Map<String, String> WANTED = new LinkedHashMap<>();
    private static boolean failed;
    private static String lastApplied;

    public static boolean present() {
        return ModList.get().isLoaded("forgotten_gates");
    }

    public static void load() {
        // Cleared first so a reload that fails partway leaves only the entries read so far, never
        // stale ones.
        WANTED.clear();
        lastApplied = null;   // une nouvelle partie a ses propres portes : rien n'y est encore imposé
        try {
            Path cfg = FMLPaths.CONFIGDIR.get().resolve("spire_core_sky_gates.json");
            if (!Files.exists(cfg)) {
                try (var in = GatesCompat.class.getResourceAsStream("/spire_core_sky_data/gates.json")) {
                    // The bundled default is copied only when the player has no file, so player
                    // edits are never overwritten here.
                    if (in != null) Files.copy(in, cfg);
                }
            }
            // Mods nouveaux depuis que le joueur a créé son fichier : ajoutés en douceur
            // (une ligne modifiée reste, une suppression n'est pas réintroduite car on
            // garde la trace des mods déjà vus).
            mergeDefaults(cfg);
            try (Reader r = Files.newBufferedReader(cfg, StandardCharsets.UTF_8)) {
                var o = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("strates");
                // Each entry becomes the advancement id spire_core_sky:strate_N; a value outside
                // 1..10 is clamped, so 0 gives strate_1 and 15 gives strate_10. A non-numeric
                // value throws and stops the whole read.
                for (String mod : o.keySet()) {
                    int n = Math.max(1, Math.min(10, o.get(mod).getAsInt()));
                    WANTED.put(mod, "spire_core_sky:strate_" + n);
                }
            }
        } catch (Exception e) {
            SpireCore.LOG.error("Lecture de spire_core_sky_gates.json impossible", e);
        }
    }

    /** Copie les entrées du fichier livré absentes du vôtre ; ne touche à rien d'autre. */
    private static void mergeDefaults(Path cfg) {
        try (var in = GatesCompat.class.getResourceAsStream("/spire_core_sky_data/gates.json")) {
            if (in == null) return;
            var def = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject cur;
            try (Reader r = Files.newBufferedReader(cfg, StandardCharsets.UTF_8)) {
                cur = JsonParser.parseReader(r).getAsJsonObject();
            }
            JsonObject st = cur.has("strates") ? cur.getAsJsonObject("strates") : new JsonObject();
            JsonObject known = cur.has("_connus") ? cur.getAsJsonObject("_connus") : new JsonObject();
            boolean changed = false;
            for (String mod : def.getAsJsonObject("strates").keySet()) {
                // _connus records every default mod ever offered; a mod the player deleted from
                // strates stays known and is not added back.
                if (known.has(mod)) continue;          // déjà connu : on ne réintroduit pas un retrait
                known.addProperty(mod, true);
                changed = true;
                // A mod newly known but already set by the player keeps the player's value; only
                // its known flag is added.
                if (!st.has(mod)) st.add(mod, def.getAsJsonObject("strates").get(mod));
            }
            // The file is rewritten only when a new default mod was seen, so an unchanged config
            // keeps its formatting.
            if (!changed) return;
            cur.add("strates", st); cur.add("_connus", known);
            Files.writeString(cfg, new com.google.gson.GsonBuilder().setPrettyPrinting().create().toJson(cur),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            SpireCore.LOG.warn("Mise à jour de spire_core_sky_gates.json impossible", e);
        }
    }

    /** Retire /gates de l'arbre : on décide des strates ici, pas avec des toggles. */
    public static void removeCommand(CommandDispatcher<?> dispatcher) {
        if (!present()) return;
        try {
            var root = dispatcher.getRoot();
            // The node name is removed from all three internal maps of the root; leaving it in any
            // one of them would keep the command reachable or half-registered.
            for (String f : new String[]{"children", "literals", "arguments"}) {
                var fl = CommandNode.class.getDeclaredField(f);
                fl.setAccessible(true);
                ((Map<?, ?>) fl.get(root)).remove("gates");
            }
        } catch (Throwable t) {
            SpireCore.LOG.warn("Impossible de retirer la commande /gates", t);
        }
    }

    /** Impose les strates à The Forgotten Gates ; n'écrit qu'au besoin. */
    public static void enforce(MinecraftServer server) {
        // Once a reflective call has failed, enforcement stops for the rest of the session instead
        // of logging the same error every time.
        if (failed || WANTED.isEmpty() || !present()) return;
        try {
            Class<?> gates = Class.forName("fr.jalrinor.forgottengates.DaysGates");
            Object data = gates.getMethod("data", MinecraftServer.class).invoke(null, server);
            Map<String, Integer> live = (Map<String, Integer>) data.getClass().getField("days").get(data);
            Map<String, String> liveAdv = (Map<String, String>) data.getClass().getField("adv").get(data);
            // Both maps are copied so the live data is only changed through apply, never edited in
            // place.
            Map<String, String> adv = new HashMap<>(liveAdv);
            Map<String, Integer> days = new HashMap<>(live);
            boolean changed = false;

            // A) un mod présent mais hors du fichier : jamais de secrets par défaut.
            List<String> detected = (List<String>) gates.getMethod("detected", MinecraftServer.class).invoke(null, server);
            for (String mod : detected) {
                // Detected mods missing from the file are forced to 0 days and lose any
                // advancement.
                if (WANTED.containsKey(mod)) continue;
                Integer dd = days.get(mod);
                if (dd == null || dd != 0) { days.put(mod, 0); changed = true; }
                if (adv.remove(mod) != null) changed = true;
            }

            // B) le scellement lui-même, quelle que soit la config du joueur.
            for (var e : WANTED.entrySet()) {
                // Entries for mods that are not loaded are skipped, so the file may list more mods
                // than are installed.
                if (!ModList.get().isLoaded(e.getKey())) continue; // module d'un mod absent
                if (!e.getValue().equals(adv.get(e.getKey()))) { adv.put(e.getKey(), e.getValue()); changed = true; }
                // 0 jours : le mod entier est derrière les scellés.
                Integer dd = days.get(e.getKey());
                if (dd == null || dd != 0) { days.put(e.getKey(), 0); changed = true; }
            }
            if (!changed) return;

            // Jamais deux fois de suite la même image : la même cible n'est pas réappliquée tant que
            // les portes restent telles que le dernier apply les a laissées ; des portes qui ont
            // bougé depuis sont scellées à nouveau.
            String sig = new TreeMap<>(days).toString() + "|" + new TreeMap<>(adv) + "|";
            if ((sig + new TreeMap<>(live) + new TreeMap<>(liveAdv)).equals(lastApplied)) return;

            gates.getMethod("apply", MinecraftServer.class, Map.class, Map.class).invoke(null, server, days, adv);
            lastApplied = sig + new TreeMap<>(live) + new TreeMap<>(liveAdv);
            SpireCore.LOG.info("Sceaux des strates imposés à The Forgotten Gates ({} mods)", WANTED.size());
        } catch (Throwable t) {
            // Any failure, including a missing class or method from an incompatible version,
            // disables enforcement permanently.
            failed = true;
            SpireCore.LOG.error("Impossible de régler The Forgotten Gates (version incompatible ?)", t);
        }
    }

    /** Strate attribuée à un mod par ce fichier (0 = inconnu). */
    public static int strateOf(String mod) {
        String v = WANTED.get(mod);
        if (v == null) return 0;
        // Reads N back from the strate_N suffix; returns 0 when the mod is absent or the suffix is
        // not a number.
        try { return Integer.parseInt(v.substring(v.lastIndexOf('_') + 1)); } catch (Exception e) { return 0; }
    }
}
