// Stand-in host: the integrated server the Launcher creates, with one level per dimension file on the classpath.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class StandinServer extends MinecraftServer {
    public StandinServer(Commands commands, long seed) throws Exception {
        super(commands);
        addLevel(new ServerLevel(this, Level.OVERWORLD, seed, -64, 384));
        // data/<ns>/dimension/<name>.json; its "type" names data/<ns>/dimension_type/<name>.json (min_y, height).
        for (String path : Launcher.resources("data/")) {
            String[] parts = path.split("/", 4);
            if (parts.length < 4 || !parts[2].equals("dimension") || !parts[3].endsWith(".json")) continue;
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - 5));
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
            if (getLevel(key) != null) continue;
            // A dimension type without min_y or height falls back to -64 and 384 here, where
            // vanilla rejects a dimension type missing either field.
            int minY = -64, height = 384;
            JsonObject dim = json(path);
            ResourceLocation type = dim != null && dim.has("type") ? ResourceLocation.tryParse(dim.get("type").getAsString()) : null;
            JsonObject dt = type == null ? null : json("data/" + type.getNamespace() + "/dimension_type/" + type.getPath() + ".json");
            if (dt != null) {
                if (dt.has("min_y")) minY = dt.get("min_y").getAsInt();
                if (dt.has("height")) height = dt.get("height").getAsInt();
            }
            addLevel(new ServerLevel(this, key, seed, minY, height));
        }
    }

    private static JsonObject json(String path) throws Exception {
        try (InputStream in = StandinServer.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
