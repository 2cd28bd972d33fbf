// Stand-in for NeoForge 21.1's net.neoforged.fml.ModList: only the members this mod calls.
package net.neoforged.fml;

import java.util.Arrays;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    // The mod found by the launcher and the host itself; others come from -Dstandin.mods.
    private static final Set<String> ALWAYS = Set.of("spire_core_sky", "minecraft", "neoforge");

    private ModList() {}

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) {
        // Read on each call so a test can change the property between runs.
        return ALWAYS.contains(modId) || Arrays.stream(System.getProperty("standin.mods", "").split(","))
                .map(String::trim).anyMatch(modId::equals);
    }
}
