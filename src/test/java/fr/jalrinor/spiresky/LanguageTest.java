/*
 * Checks that the English language file covers every translation key the mod uses, whether written
 * as quoted literals in the main Java sources or built per floor from horloge.json. It also checks
 * that strate advancements follow the world's awakening level. Keys are gathered in one list so a
 * failing run prints every missing key at once.
 */
package fr.jalrinor.spiresky;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.jalrinor.spiresky.data.SpireWorld;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** J26: the language file holds every key the mod shows, and strates are awarded from the world's awakening. */
class LanguageTest {
    /**
     * Loads a classpath resource as a UTF-8 JSON object; try-with-resources closes the stream.
     */
    private static JsonObject json(String path) throws Exception {
        try (var in = LanguageTest.class.getResourceAsStream(path)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void everyKeyTheModShowsResolves() throws Exception {
        JsonObject lang = json("/assets/spire_core_sky/lang/en_us.json");
        List<String> missing = new ArrayList<>();
        // A literal must end in a letter, digit or underscore and must not be followed by +, so
        // "spire_core_sky.msg.cond." + c is skipped on both counts while a complete
        // "spire_core_sky.floor.3.text" is checked.
        Pattern literal = Pattern.compile("\"(spire_core_sky\\.[A-Za-z0-9_.]*[A-Za-z0-9_])\"(?!\\s*\\+)"); // prefixes built on are left out
        // The path is relative to the working directory, so the test has to run from the project
        // root.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java/fr/jalrinor/spiresky"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                Matcher m = literal.matcher(Files.readString(f));
                while (m.find()) if (!lang.has(m.group(1))) missing.add(m.group(1) + " (" + f.getFileName() + ")");
            }
        }
        JsonObject floors = json("/spire_core_sky_data/horloge.json");
        for (JsonElement e : floors.getAsJsonArray("floors")) {
            JsonObject o = e.getAsJsonObject();
            int n = o.get("floor").getAsInt();
            // Every floor needs a text key, every floor that is not a sanctuary also needs hint1
            // and hint2, and a floor whose answer has a condition needs the matching msg.cond key.
            List<String> keys = new ArrayList<>(List.of("floor." + n + ".text"));
            if (!o.get("kind").getAsString().equals("sanctuary")) keys.addAll(List.of("floor." + n + ".hint1", "floor." + n + ".hint2"));
            if (o.has("answer") && o.getAsJsonObject("answer").has("condition"))
                keys.add("msg.cond." + o.getAsJsonObject("answer").get("condition").getAsString());
            // Floor keys are reported without the spire_core_sky. prefix.
            for (String k : keys) if (!lang.has("spire_core_sky." + k)) missing.add(k);
        }
        // The data must list exactly 100 floors.
        assertEquals(100, floors.getAsJsonArray("floors").size());
        assertEquals(List.of(), missing);
    }

    @Test
    void strataAreGrantedUpToTheAwakening() {
        Launcher.Session s = Launcher.boot();
        ServerPlayer dev = s.player();
        // The awakening is set directly on the world data, so grantStrates alone decides: with 2,
        // strate_1 and strate_2 are done and strates 3 to 10 are not.
        SpireWorld.get(s.server()).eveil = 2;
        Spire.grantStrates(dev);
        for (int k = 1; k <= 10; k++) {
            var adv = s.server().getAdvancements().get(SpireCore.id("strate_" + k));
            assertEquals(k <= 2, dev.getAdvancements().getOrStartProgress(adv).isDone(), "strate_" + k);
        }
    }
}
