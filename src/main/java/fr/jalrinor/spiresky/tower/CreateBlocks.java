package fr.jalrinor.spiresky.tower;

import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Resolves Create blocks by registry id, with safe fallbacks: the tower always builds even
 *  without Create installed. No Create class is imported, so there is no hard link to it. */
public final class CreateBlocks {

    private CreateBlocks() {}

    /**
     * True when the "create" namespace has a cogwheel block registered.
     */
    public static boolean present() {
        // cogwheel is used as a probe for Create being installed
        return BuiltInRegistries.BLOCK.containsKey(ResourceLocation.fromNamespaceAndPath("create", "cogwheel"));
    }

    /**
     * Falls back when the id is unregistered, and also when the registry lookup yields air, so a
     * caller never gets air in place of a material.
     */
    public static BlockState get(String path, BlockState fallback) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("create", path);
        if (!BuiltInRegistries.BLOCK.containsKey(id)) return fallback;
        Block b = BuiltInRegistries.BLOCK.get(id);
        return b == Blocks.AIR ? fallback : b.defaultBlockState();
    }

    /** Apply a property by name if the block has it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState with(BlockState s, String propName, String value) {
        // Raw types are used because the property is looked up by name at runtime. A block without
        // this property comes back unchanged.
        Property p = s.getBlock().getStateDefinition().getProperty(propName);
        if (p == null) return s;
        // A value string that this property cannot parse also leaves the state unchanged, so a bad
        // value never throws.
        Optional v = p.getValue(value);
        return v.isPresent() ? (BlockState) s.setValue(p, (Comparable) v.get()) : s;
    }

    /**
     * The property is applied to the fallback as well; a fallback that lacks "facing" or "axis" is
     * returned as is.
     */
    public static BlockState facing(String path, Direction d, BlockState fb) { return with(get(path, fb), "facing", d.getSerializedName()); }
    public static BlockState axis(String path, Direction.Axis a, BlockState fb) { return with(get(path, fb), "axis", a.getSerializedName()); }

    // Materials used by the tower (Create ids with Minecraft fallbacks)
    public static BlockState brassCasing()    { return get("brass_casing", Blocks.WAXED_CUT_COPPER.defaultBlockState()); }
    public static BlockState copperCasing()   { return get("copper_casing", Blocks.WAXED_COPPER_BLOCK.defaultBlockState()); }
    public static BlockState andesiteCasing() { return get("andesite_casing", Blocks.POLISHED_ANDESITE.defaultBlockState()); }
    public static BlockState industrialIron() { return get("industrial_iron_block", Blocks.IRON_BLOCK.defaultBlockState()); }
    public static BlockState copperShingles() { return get("copper_shingles", Blocks.WAXED_CUT_COPPER.defaultBlockState()); }
    public static BlockState copperTiles()    { return get("copper_tiles", Blocks.WAXED_WEATHERED_CUT_COPPER.defaultBlockState()); }
    public static BlockState brassBlock()     { return get("brass_block", Blocks.GOLD_BLOCK.defaultBlockState()); }
    public static BlockState framedGlass()    { return get("framed_glass", Blocks.GLASS.defaultBlockState()); }
}
