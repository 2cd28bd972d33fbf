// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.biome.Biomes: only the members this mod calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public abstract class Biomes {
    public static final ResourceKey<Biome> PLAINS =
            ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("minecraft", "plains"));

    static {
        // real: data-driven; here the one biome the mod names, in the registry registryAccess() reads
        @SuppressWarnings("unchecked")
        Registry<Biome> biomes = (Registry<Biome>) BuiltInRegistries.REGISTRY.get(Registries.BIOME.location());
        if (biomes != null) Registry.register(biomes, PLAINS.location(), new Biome());
    }
}
