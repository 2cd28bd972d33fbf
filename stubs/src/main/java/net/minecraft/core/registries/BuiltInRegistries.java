// Stand-in for Minecraft 1.21.1's net.minecraft.core.registries.BuiltInRegistries: only the members this mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Each registry here starts empty and stays open to writes; Minecraft fills its built-in
 * registries at bootstrap and then freezes them.
 */
public final class BuiltInRegistries {
    public static final MappedRegistry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    public static final MappedRegistry<Block> BLOCK = add(Registries.BLOCK, "air");
    public static final MappedRegistry<Item> ITEM = add(Registries.ITEM, "air");
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = add(Registries.ENTITY_TYPE, "pig");
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = add(Registries.CREATIVE_MODE_TAB, null);

    static {
        // Data-driven registries of the real game, kept here so registryAccess() can find them.
        add(Registries.BIOME, null);
        add(Registries.CONFIGURED_FEATURE, null);
    }

    private BuiltInRegistries() {}

    private static <T> MappedRegistry<T> add(ResourceKey<Registry<T>> key, String defaultId) {
        return REGISTRY.register(key.location(), new MappedRegistry<>(key, defaultId == null ? null : ResourceLocation.withDefaultNamespace(defaultId)));
    }
}
