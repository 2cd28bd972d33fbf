// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.Items: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

import java.util.function.Function;

public class Items {
    static {
        // Blocks first (its static init ends with registerBlock for every block), so ids that name
        // a block get its BlockItem below. When Blocks is the one initialising, this returns at once.
        try {
            Class.forName("net.minecraft.world.level.block.Blocks", true, Items.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Every item here stacks to 64 but the written book; Minecraft stacks buckets, ender pearls
     * and eggs to 16, and armour, tridents, flint and steel and filled buckets to 1.
     */
    public static final Item AIR = item("air");
    public static final Item ARROW = item("arrow");
    public static final Item BREAD = item("bread");
    public static final Item DIAMOND_CHESTPLATE = item("diamond_chestplate");
    public static final Item DIAMOND_HELMET = item("diamond_helmet");
    public static final Item DISC_FRAGMENT_5 = item("disc_fragment_5");
    public static final Item ECHO_SHARD = item("echo_shard");
    public static final Item GLASS = item("glass");
    public static final Item GLASS_BOTTLE = item("glass_bottle");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item IRON_CHESTPLATE = item("iron_chestplate");
    public static final Item IRON_HELMET = item("iron_helmet");
    public static final Item TRIDENT = item("trident");
    public static final Item WRITTEN_BOOK = item("written_book", p -> new WrittenBookItem(p.stacksTo(16)));

    static {
        // Other vanilla items that the mod and horloge.json answers name by id.
        for (String n : new String[]{
                "dirt", "cobblestone", "oak_log", "wheat", "apple", "clock", "lapis_lazuli", "iron_ingot", "coal",
                "torch", "lantern", "feather", "string", "bone", "paper", "book", "compass", "redstone", "quartz",
                "emerald", "diamond", "amethyst_shard", "honeycomb", "pumpkin", "sugar_cane", "egg", "flint",
                "bone_meal", "wheat_seeds", "anvil", "birch_sapling", "blaze_rod", "cactus", "carrot", "clay_ball",
                "copper_ingot", "experience_bottle", "glowstone_dust", "gold_nugget", "gravel", "iron_nugget",
                "kelp", "leather", "melon_seeds", "nether_wart", "oak_sapling", "obsidian", "potato",
                "prismarine_shard", "pumpkin_seeds", "raw_copper", "raw_gold", "raw_iron", "sand", "slime_ball",
                "smithing_table", "spruce_sapling"})
            item(n);
        item("bucket", BucketItem::new);
        item("water_bucket", BucketItem::new);
        item("lava_bucket", BucketItem::new);
        item("cod_bucket", MobBucketItem::new);
        item("powder_snow_bucket", SolidBucketItem::new);
        item("ender_pearl", EnderpearlItem::new);
        item("flint_and_steel", FlintAndSteelItem::new);
        item("fire_charge", FireChargeItem::new);
    }

    protected Items() {}

    /** Gives a block its BlockItem under the block's id; the existing one if it already has one. */
    public static Item registerBlock(Block block) {
        Item old = Item.BY_BLOCK.get(block);
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        if (old != null && BuiltInRegistries.ITEM.get(id) == old) return old;
        Item.BY_BLOCK.remove(block);
        return BuiltInRegistries.ITEM.register(id, new BlockItem(block, new Item.Properties()));
    }

    private static Item item(String name) { return item(name, Item::new); }

    // The registered item if there is one, else the block's item when the id names a block, else a new item.
    private static Item item(String name, Function<Item.Properties, Item> factory) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        if (BuiltInRegistries.ITEM.containsKey(id)) return BuiltInRegistries.ITEM.get(id);
        if (BuiltInRegistries.BLOCK.containsKey(id)) return registerBlock(BuiltInRegistries.BLOCK.get(id));
        return BuiltInRegistries.ITEM.register(id, factory.apply(new Item.Properties()));
    }
}
