// Stand-in for the forgotten_gates mod's fr.jalrinor.forgottengates.DaysGates: the API GatesCompat reaches by reflection.
package fr.jalrinor.forgottengates;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class DaysGates {
    private static final Logger LOG = LoggerFactory.getLogger("forgotten_gates");
    private static final Map<MinecraftServer, Data> DATA = new WeakHashMap<>();

    private DaysGates() {}

    /** Per-server gates: mod id -> days before it opens, and mod id -> advancement that opens it. */
    public static final class Data {
        public final Map<String, Integer> days = new HashMap<>();
        public final Map<String, String> adv = new HashMap<>();
    }

    // The mod is only there when -Dstandin.mods lists forgotten_gates.
    private static void check() {
        if (!ModList.get().isLoaded("forgotten_gates")) throw new IllegalStateException("forgotten_gates is not loaded");
    }

    public static synchronized Data data(MinecraftServer server) {
        check();
        return DATA.computeIfAbsent(server, s -> new Data());
    }

    /** The mods it gates: those listed in -Dstandin.mods, but for itself. */
    public static List<String> detected(MinecraftServer server) {
        check();
        List<String> out = new ArrayList<>();
        for (String m : System.getProperty("standin.mods", "").split(","))
            if (!m.isBlank() && !m.trim().equals("forgotten_gates")) out.add(m.trim());
        return out;
    }

    public static synchronized void apply(MinecraftServer server, Map<String, Integer> days, Map<String, String> adv) {
        Data d = data(server);
        d.days.clear();
        d.days.putAll(days);
        d.adv.clear();
        d.adv.putAll(adv);
        LOG.info("Gates applied: days={} adv={}", new java.util.TreeMap<>(days), new java.util.TreeMap<>(adv));
    }
}
