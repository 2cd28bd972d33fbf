// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Blocks: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

/** Every vanilla block the mod names, plus the ones the console and the jobs place; all under minecraft:<name>. */
public class Blocks {
    public static final Block AIR = register("air", new AirBlock(p().replaceable().noCollission()));
    /**
     * Most entries here are a plain Block with default properties, so vanilla subclass behaviour
     * is absent, such as a falling anvil or a cactus that hurts.
     */
    public static final Block AMETHYST_BLOCK = register("amethyst_block", new Block(p()));
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", new Block(p()));
    public static final Block ANVIL = register("anvil", new Block(p()));
    public static final Block AZALEA = register("azalea", new Block(p()));
    public static final Block AZALEA_LEAVES = register("azalea_leaves", new LeavesBlock(p()));
    public static final Block BAMBOO_SAPLING = register("bamboo_sapling", new Block(p()));
    public static final Block BARREL = register("barrel", new Block(p()));
    public static final Block BEE_NEST = register("bee_nest", new Block(p()));
    public static final Block BELL = register("bell", new BellBlock(p()));
    public static final Block BLAST_FURNACE = register("blast_furnace", new Block(p()));
    public static final Block BOOKSHELF = register("bookshelf", new Block(p()));
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", new Block(p()));
    public static final Block BUDDING_AMETHYST = register("budding_amethyst", new Block(p()));
    public static final Block CACTUS = register("cactus", new Block(p()));
    public static final Block CALCITE = register("calcite", new Block(p()));
    public static final Block CARTOGRAPHY_TABLE = register("cartography_table", new Block(p()));
    public static final Block CHAIN = register("chain", new ChainBlock(p()));
    public static final Block CHERRY_LEAVES = register("cherry_leaves", new LeavesBlock(p()));
    public static final Block CHEST = register("chest", new ChestBlock(p()));
    /**
     * Only a horizontal facing is defined; the vanilla chiseled bookshelf also has six
     * slot-occupied booleans and a block entity.
     */
    public static final Block CHISELED_BOOKSHELF = register("chiseled_bookshelf", facing(p()));
    public static final Block CHISELED_DEEPSLATE = register("chiseled_deepslate", new Block(p()));
    public static final Block CHORUS_FLOWER = register("chorus_flower", new Block(p()));
    public static final Block CLAY = register("clay", new Block(p()));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(p()));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(p()));
    public static final Block COBBLESTONE = register("cobblestone", new Block(p()));
    public static final Block CORNFLOWER = register("cornflower", new Block(p()));
    public static final Block CRACKED_DEEPSLATE_BRICKS = register("cracked_deepslate_bricks", new Block(p()));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(p()));
    public static final Block DANDELION = register("dandelion", new Block(p()));
    public static final Block DARK_OAK_FENCE = register("dark_oak_fence", new Block(p()));
    public static final Block DARK_OAK_LOG = register("dark_oak_log", new RotatedPillarBlock(p()));
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", new Block(p()));
    public static final Block DEAD_BUSH = register("dead_bush", new Block(p().replaceable().noCollission()));
    public static final Block DEEPSLATE = register("deepslate", new Block(p()));
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", new Block(p()));
    public static final Block DEEPSLATE_BRICK_WALL = register("deepslate_brick_wall", new Block(p()));
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", new Block(p()));
    public static final Block DIRT = register("dirt", new Block(p()));
    public static final Block END_ROD = register("end_rod", new Block(p()));
    public static final Block END_STONE = register("end_stone", new Block(p()));
    public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", new LeavesBlock(p()));
    public static final Block GLASS = register("glass", new Block(p()));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(p()));
    public static final Block GRASS_BLOCK = register("grass_block", new GrassBlock(p()));
    public static final Block GRAVEL = register("gravel", new Block(p()));
    public static final Block ICE = register("ice", new Block(p()));
    public static final Block IRON_BLOCK = register("iron_block", new Block(p()));
    public static final Block KELP = register("kelp", new Block(p()));
    public static final Block LANTERN = register("lantern", new LanternBlock(p().lightLevel(s -> 15)));
    public static final Block LECTERN = register("lectern", new Block(p()));
    public static final Block LEVER = register("lever", new LeverBlock(p().noCollission()));
    public static final Block LIGHTNING_ROD = register("lightning_rod", new Block(p()));
    public static final Block LIGHT_BLUE_CONCRETE = register("light_blue_concrete", new Block(p()));
    public static final Block LIME_CONCRETE = register("lime_concrete", new Block(p()));
    public static final Block MAGENTA_CONCRETE = register("magenta_concrete", new Block(p()));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(p()));
    public static final Block MELON = register("melon", new Block(p()));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(p()));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", new Block(p()));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(p()));
    public static final Block MOSS_CARPET = register("moss_carpet", new Block(p()));
    public static final Block MYCELIUM = register("mycelium", new Block(p()));
    public static final Block OBSIDIAN = register("obsidian", new Block(p()));
    public static final Block ORANGE_CONCRETE = register("orange_concrete", new Block(p()));
    public static final Block ORANGE_STAINED_GLASS = register("orange_stained_glass", new Block(p()));
    public static final Block PACKED_ICE = register("packed_ice", new Block(p()));
    public static final Block PEARLESCENT_FROGLIGHT = register("pearlescent_froglight", new Block(p()));
    public static final Block PINK_PETALS = register("pink_petals", new Block(p()));
    public static final Block PODZOL = register("podzol", new Block(p()));
    public static final Block POLISHED_ANDESITE = register("polished_andesite", new Block(p()));
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone", new Block(p()));
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", new Block(p()));
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", new Block(p()));
    public static final Block POLISHED_DEEPSLATE_STAIRS = register("polished_deepslate_stairs", new StairBlock(p()));
    public static final Block POPPY = register("poppy", new Block(p()));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(p()));
    public static final Block PRISMARINE_BRICKS = register("prismarine_bricks", new Block(p()));
    public static final Block PUMPKIN = register("pumpkin", new Block(p()));
    public static final Block PURPLE_CONCRETE = register("purple_concrete", new Block(p()));
    public static final Block PURPLE_STAINED_GLASS = register("purple_stained_glass", new Block(p()));
    public static final Block PURPUR_PILLAR = register("purpur_pillar", new RotatedPillarBlock(p()));
    public static final Block QUARTZ_BRICKS = register("quartz_bricks", new Block(p()));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(p()));
    public static final Block RED_CONCRETE = register("red_concrete", new Block(p()));
    public static final Block RED_MUSHROOM = register("red_mushroom", new Block(p()));
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(p()));
    public static final Block SAND = register("sand", new Block(p()));
    public static final Block SANDSTONE = register("sandstone", new Block(p()));
    public static final Block SCULK = register("sculk", new Block(p()));
    public static final Block SCULK_CATALYST = register("sculk_catalyst", new Block(p()));
    public static final Block SCULK_SENSOR = register("sculk_sensor", new Block(p()));
    public static final Block SCULK_VEIN = register("sculk_vein", new Block(p()));
    public static final Block SEAGRASS = register("seagrass", new Block(p().replaceable().noCollission()));
    public static final Block SEA_LANTERN = register("sea_lantern", new Block(p()));
    public static final Block SEA_PICKLE = register("sea_pickle", new SeaPickleBlock(p()));
    /**
     * A plain Block, so short grass is not bonemealable here, unlike vanilla, where bonemeal grows
     * it into tall grass.
     */
    public static final Block SHORT_GRASS = register("short_grass", new Block(p().replaceable().noCollission()));
    public static final Block SHROOMLIGHT = register("shroomlight", new Block(p()));
    public static final Block SMITHING_TABLE = register("smithing_table", new Block(p()));
    public static final Block SMOOTH_BASALT = register("smooth_basalt", new Block(p()));
    public static final Block SMOOTH_QUARTZ = register("smooth_quartz", new Block(p()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(p()));
    public static final Block SPRUCE_FENCE = register("spruce_fence", new Block(p()));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(p()));
    public static final Block STICKY_PISTON = register("sticky_piston", new PistonBaseBlock(true, p()));
    public static final Block STONE = register("stone", new Block(p()));
    public static final Block STRIPPED_DARK_OAK_LOG = register("stripped_dark_oak_log", new RotatedPillarBlock(p()));
    public static final Block STRIPPED_SPRUCE_LOG = register("stripped_spruce_log", new RotatedPillarBlock(p()));
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(p()));
    public static final Block TARGET = register("target", new Block(p()));
    public static final Block TINTED_GLASS = register("tinted_glass", new Block(p()));
    public static final Block TUFF = register("tuff", new Block(p()));
    public static final Block TUFF_BRICKS = register("tuff_bricks", new Block(p()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, p()));
    public static final Block WAXED_CHISELED_COPPER = register("waxed_chiseled_copper", new Block(p()));
    public static final Block WAXED_COPPER_BLOCK = register("waxed_copper_block", new Block(p()));
    public static final Block WAXED_COPPER_BULB = register("waxed_copper_bulb", new CopperBulbBlock(p()));
    public static final Block WAXED_COPPER_GRATE = register("waxed_copper_grate", new Block(p()));
    public static final Block WAXED_CUT_COPPER = register("waxed_cut_copper", new Block(p()));
    public static final Block WAXED_CUT_COPPER_SLAB = register("waxed_cut_copper_slab", new Block(p()));
    public static final Block WAXED_CUT_COPPER_STAIRS = register("waxed_cut_copper_stairs", new StairBlock(p()));
    public static final Block WAXED_EXPOSED_CUT_COPPER = register("waxed_exposed_cut_copper", new Block(p()));
    public static final Block WAXED_OXIDIZED_COPPER = register("waxed_oxidized_copper", new Block(p()));
    public static final Block WAXED_OXIDIZED_CUT_COPPER = register("waxed_oxidized_cut_copper", new Block(p()));
    public static final Block WAXED_WEATHERED_CUT_COPPER = register("waxed_weathered_cut_copper", new Block(p()));
    public static final Block YELLOW_CONCRETE = register("yellow_concrete", new Block(p()));

    static {
        // blocks the console `place` verb, saplings and tree features need
        register("redstone_wire", new RedStoneWireBlock(p().noCollission()));
        register("redstone_torch", new RedstoneTorchBlock(p().noCollission()));
        register("stone_button", new ButtonBlock(20, p().noCollission()));
        register("repeater", new RepeaterBlock(p()));
        register("comparator", new ComparatorBlock(p()));
        register("observer", new ObserverBlock(p()));
        register("daylight_detector", new DaylightDetectorBlock(p()));
        register("fire", new BaseFireBlock(p()));
        register("wheat", new CropBlock(p().noCollission()));
        register("oak_sapling", new SaplingBlock(p().noCollission()));
        register("crimson_nylium", new NyliumBlock(p()));
        register("piston", new PistonBaseBlock(false, p()));
        register("oak_log", new RotatedPillarBlock(p()));
        register("oak_leaves", new LeavesBlock(p()));
        register("birch_log", new RotatedPillarBlock(p()));
        register("birch_leaves", new LeavesBlock(p()));
        register("spruce_log", new RotatedPillarBlock(p()));
        register("spruce_leaves", new LeavesBlock(p()));
        register("jungle_log", new RotatedPillarBlock(p()));
        register("jungle_leaves", new LeavesBlock(p()));
        register("cherry_log", new RotatedPillarBlock(p()));
        register("mushroom_stem", new Block(p()));
        register("red_mushroom_block", new Block(p()));
        register("brown_mushroom_block", new Block(p()));
        // stand-ins for other mods, when the launcher lists them
        String mods = System.getProperty("standin.mods", "");
        if (mods.contains("create")) standin.mods.Create.register();
        if (mods.contains("exdeorum")) standin.mods.ExDeorum.register();
        // last, once every field is set: one item per block (Items may be initialising right now)
        for (ResourceLocation id : new java.util.ArrayList<>(BuiltInRegistries.BLOCK.keySet()))
            if (!id.getPath().equals("air") && (id.getNamespace().equals("minecraft") || id.getNamespace().equals("create")))
                Items.registerBlock(BuiltInRegistries.BLOCK.get(id));
    }

    /**
     * Vanilla sets strength, sound and map colour per block; here every block starts from the same
     * default properties.
     */
    private static BlockBehaviour.Properties p() { return BlockBehaviour.Properties.of(); }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("minecraft", name), block);
    }

    /** A plain block with a horizontal facing (the chiseled bookshelf). */
    private static Block facing(BlockBehaviour.Properties props) {
        return new Block(props) {
            @Override
            protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
                b.add(BlockStateProperties.HORIZONTAL_FACING);
            }
        };
    }
}
