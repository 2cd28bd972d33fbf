// Stand-in for Minecraft 1.21.1's net.minecraft.data.worldgen.features.TreeFeatures: only the members this mod calls.
package net.minecraft.data.worldgen.features;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/**
 * Each key built here also makes its feature from a stem block id, a crown block id and a cap
 * flag, and stores that feature in a private map and, when the registry exists, in the
 * configured_feature registry; Minecraft's class only creates keys and builds the features in a
 * separate bootstrap step.
 */
public class TreeFeatures {
    private static final Map<ResourceKey<ConfiguredFeature<?, ?>>, ConfiguredFeature<?, ?>> FEATURES = new LinkedHashMap<>();

    public static final ResourceKey<ConfiguredFeature<?, ?>> OAK = key("oak", "oak_log", "oak_leaves", false);
    public static final ResourceKey<ConfiguredFeature<?, ?>> BIRCH = key("birch", "birch_log", "birch_leaves", false);
    public static final ResourceKey<ConfiguredFeature<?, ?>> SPRUCE = key("spruce", "spruce_log", "spruce_leaves", false);
    public static final ResourceKey<ConfiguredFeature<?, ?>> JUNGLE_TREE = key("jungle_tree", "jungle_log", "jungle_leaves", false);
    public static final ResourceKey<ConfiguredFeature<?, ?>> JUNGLE_TREE_NO_VINE =
            key("jungle_tree_no_vine", "jungle_log", "jungle_leaves", false);
    public static final ResourceKey<ConfiguredFeature<?, ?>> HUGE_RED_MUSHROOM =
            key("huge_red_mushroom", "mushroom_stem", "red_mushroom_block", true);
    public static final ResourceKey<ConfiguredFeature<?, ?>> HUGE_BROWN_MUSHROOM =
            key("huge_brown_mushroom", "mushroom_stem", "brown_mushroom_block", true);
    public static final ResourceKey<ConfiguredFeature<?, ?>> CHERRY = key("cherry", "cherry_log", "cherry_leaves", false);
    public static final ResourceKey<ConfiguredFeature<?, ?>> CHERRY_BEES_005 =
            key("cherry_bees_005", "cherry_log", "cherry_leaves", false);

    private static ResourceKey<ConfiguredFeature<?, ?>> key(String name, String stem, String crown, boolean cap) {
        ResourceKey<ConfiguredFeature<?, ?>> k =
                ResourceKey.create(Registries.CONFIGURED_FEATURE, ResourceLocation.fromNamespaceAndPath("minecraft", name));
        ConfiguredFeature<?, ?> f = new ConfiguredFeature<>(stem, crown, cap);
        FEATURES.put(k, f);
        // real: data-driven; here registered where registryAccess() finds it
        @SuppressWarnings("unchecked")
        Registry<ConfiguredFeature<?, ?>> reg =
                (Registry<ConfiguredFeature<?, ?>>) BuiltInRegistries.REGISTRY.get(Registries.CONFIGURED_FEATURE.location());
        if (reg != null) Registry.register(reg, k.location(), f);
        return k;
    }

    /** Internal: the feature behind a key (saplings use it). */
    public static ConfiguredFeature<?, ?> feature(ResourceKey<ConfiguredFeature<?, ?>> key) { return FEATURES.get(key); }

}
