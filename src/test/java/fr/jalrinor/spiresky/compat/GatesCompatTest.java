/*
 * Checks how `GatesCompat` maintains its JSON config in a temporary config directory and hands
 * gate settings to `DaysGates`. `load()` copies the shipped default on first run and later merges
 * only the default mods not listed under `_connus`. Values are clamped to 1..10. `enforce` writes
 * a strate advancement per configured, detected mod and seals detected mods missing from the file
 * at 0 days. It writes again whenever the live gates differ from what it last applied.
 */
package fr.jalrinor.spiresky.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.jalrinor.forgottengates.DaysGates;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GatesCompatTest {
    @TempDir
    Path dir;

    @BeforeEach
    void config() {
        // Each test gets its own empty directory, so the first `load()` always starts without a
        // file.
        System.setProperty("standin.config", dir.toString());
    }

    @AfterEach
    void clear() {
        System.clearProperty("standin.config");
        System.clearProperty("standin.mods");
    }

    private JsonObject file() throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("spire_core_sky_gates.json"))).getAsJsonObject();
    }

    @Test
    void defaultIsCopiedThenMergedOnceAndDeletionsStay() throws Exception {
        GatesCompat.load();
        JsonObject cfg = file();
        assertTrue(cfg.getAsJsonObject("strates").has("create"));
        // After the first copy, every default key is recorded as known, so later merges can tell a
        // deleted mod from a new one.
        assertEquals(cfg.getAsJsonObject("strates").keySet(), cfg.getAsJsonObject("_connus").keySet());
        assertTrue(GatesCompat.strateOf("create") >= 1);

        // the player deletes create and keeps an older file that never knew apotheosis
        cfg.getAsJsonObject("strates").remove("create");
        cfg.getAsJsonObject("strates").remove("apotheosis");
        cfg.getAsJsonObject("_connus").remove("apotheosis");
        // 15 is above the range and should read back as 10.
        cfg.getAsJsonObject("strates").addProperty("mymod", 15);
        Files.writeString(dir.resolve("spire_core_sky_gates.json"), cfg.toString());
        // `create` is still listed in `_connus`, so the merge keeps it deleted; `apotheosis` is in
        // neither section, so it is treated as new and added.
        GatesCompat.load();
        JsonObject merged = file();
        assertFalse(merged.getAsJsonObject("strates").has("create"), "a deleted mod is not re-added");
        assertTrue(merged.getAsJsonObject("strates").has("apotheosis"), "a new default mod is merged");
        assertEquals(0, GatesCompat.strateOf("create"));
        assertEquals(10, GatesCompat.strateOf("mymod"), "values are clamped to 1..10");
    }

    @Test
    void enforceHandsChangesToTheGatesModOnlyWhenTheyChange() throws Exception {
        // Every default is marked as known, so the merge adds nothing and the file keeps only
        // `create` at 2 and `absent` at 3.
        Files.writeString(dir.resolve("spire_core_sky_gates.json"),
                "{\"strates\":{\"create\":2,\"absent\":3},\"_connus\":" + knownDefaults() + "}");
        GatesCompat.load();
        // Runs once before any mods are set, so the later call is the first one that sees them.
        GatesCompat.enforce(null);
        System.setProperty("standin.mods", "forgotten_gates,create,other");
        DaysGates.Data d = DaysGates.data(null);
        GatesCompat.enforce(null);
        assertEquals("spire_core_sky:strate_2", d.adv.get("create"));
        assertEquals(0, d.days.get("create"));
        assertEquals(0, d.days.get("other"), "a detected mod not in the file is sealed at 0 days");
        assertNull(d.adv.get("other"));
        // `absent` is configured but not installed, so it gets no gate.
        assertFalse(d.days.containsKey("absent"));

        // live gates that moved off the image applied last are sealed again
        d.adv.put("create", "spire_core_sky:strate_9");
        d.days.put("other", 4);
        GatesCompat.enforce(null);
        assertEquals("spire_core_sky:strate_2", d.adv.get("create"));
        assertEquals(0, d.days.get("other"));
        // A mod detected later is sealed on the next call, and the existing gates stay as applied.
        System.setProperty("standin.mods", "forgotten_gates,create,other,newmod");
        GatesCompat.enforce(null);
        assertEquals(0, d.days.get("newmod"));
        assertEquals("spire_core_sky:strate_2", d.adv.get("create"));
        assertEquals(0, d.days.get("create"));
    }

    /**
     * Builds a `_connus` object that marks every strate key of the shipped default as true.
     */
    private static String knownDefaults() throws Exception {
        try (var in = GatesCompatTest.class.getResourceAsStream("/spire_core_sky_data/gates.json")) {
            JsonObject known = new JsonObject();
            for (String k : JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject()
                    .getAsJsonObject("strates").keySet()) known.addProperty(k, true);
            return known.toString();
        }
    }
}
