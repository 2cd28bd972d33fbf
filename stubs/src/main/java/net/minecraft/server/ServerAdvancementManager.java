// Stand-in for Minecraft 1.21.1's net.minecraft.server.ServerAdvancementManager: the advancements on the classpath.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    /** Internal: reads every data/<ns>/advancement/<path>.json (criterion names, parent, display title). */
    public ServerAdvancementManager() throws Exception {
        for (String path : standin.Launcher.resources("data/")) {
            String[] parts = path.split("/", 4);
            if (parts.length < 4 || !parts[2].equals("advancement") || !parts[3].endsWith(".json")) continue;
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - 5));
            JsonObject o;
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
                o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            Optional<ResourceLocation> parent = o.has("parent") ? Optional.of(ResourceLocation.parse(o.get("parent").getAsString())) : Optional.empty();
            Optional<Component> name = Optional.empty();
            if (o.has("display") && o.getAsJsonObject("display").has("title")) {
                JsonElement t = o.getAsJsonObject("display").get("title");
                // A title object with "translate" becomes a translatable component, and any other
                // title object becomes its raw JSON shown as literal text; the game parses every
                // title as a full text component.
                name = Optional.of(t.isJsonObject() && t.getAsJsonObject().has("translate")
                        ? Component.translatable(t.getAsJsonObject().get("translate").getAsString())
                        : Component.literal(t.isJsonPrimitive() ? t.getAsString() : t.toString()));
            }
            // Only criterion names are kept here, and the criteria's triggers and conditions, the
            // requirements and the rewards in the JSON are not read.
            Advancement adv = new Advancement(parent, new ArrayList<>(o.has("criteria") ? o.getAsJsonObject("criteria").keySet() : java.util.Set.of()), name);
            advancements.put(id, new AdvancementHolder(id, adv));
        }
    }

    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }
}
