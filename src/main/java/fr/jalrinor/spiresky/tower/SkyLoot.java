/*
 * Fills a tower floor chest with weighted random loot, drawn from a fixed table of item entries
 * that the static block builds once when the class loads. fill keeps the entries whose stratum
 * window contains the floor's stratum, whose item is registered and whose mod stratum, from
 * GatesCompat, is unlocked. It then draws a number of stacks that grows with the stratum and
 * places each one in a different shuffled slot.
 */
package fr.jalrinor.spiresky.tower;

import fr.jalrinor.spiresky.compat.GatesCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/** Loots de tour FILTRÉS PAR PROGRESSION :
 * n'apparaît que ce dont le joueur a le niveau pour l'employer. */
public final class SkyLoot {

    /**
     * Only static members are used, so no instance is ever created.
     */
    private SkyLoot() {
    }

    // {id, qmin, qmax, poids, strateMin, strateMax}
    private record Entry(String id, int min, int max, int weight, int from, int to) {
    }

    /**
     * Written only by add during static initialisation and read by fill. Order changes which entry
     * a given roll lands on, not the odds. Duplicate ids are kept as separate entries, so
     * overlapping windows add their weights: at stratum 2, redstone counts twice for a combined
     * weight of 1 + 5 = 6.
     */
    private static final List<Entry> POOL = new ArrayList<>();

    /**
     * Arguments map one-to-one onto Entry fields. Quantities and strata are inclusive bounds, and
     * qmax must not be below qmin or the quantity draw in fill fails.
     */
    private static void add(String id, int qmin, int qmax, int w, int smin, int smax) {
        POOL.add(new Entry(id, qmin, qmax, w, smin, smax));
    }

    static {
        add("minecraft:dirt", 4, 12, 10, 0, 4);
        add("minecraft:oak_sapling", 1, 2, 6, 0, 3);
        add("minecraft:birch_sapling", 1, 2, 3, 0, 4);
        add("minecraft:spruce_sapling", 1, 2, 3, 1, 5);
        add("minecraft:bone_meal", 3, 8, 8, 0, 9);
        add("minecraft:wheat_seeds", 2, 5, 5, 0, 3);
        add("minecraft:sugar_cane", 1, 3, 4, 0, 4);
        add("minecraft:cobblestone", 8, 24, 6, 0, 3);
        add("minecraft:sand", 4, 12, 5, 0, 5);
        add("minecraft:gravel", 4, 12, 5, 0, 5);
        add("minecraft:bread", 2, 5, 5, 0, 4);
        add("minecraft:torch", 4, 12, 4, 0, 3);
        add("minecraft:string", 2, 6, 4, 0, 4);
        add("minecraft:iron_nugget", 3, 9, 6, 0, 3);
        add("minecraft:copper_ingot", 1, 4, 4, 0, 4);
        add("minecraft:pumpkin_seeds", 1, 2, 2, 0, 4);
        add("minecraft:melon_seeds", 1, 2, 2, 0, 4);
        add("minecraft:coal", 1, 3, 3, 0, 5);
        add("minecraft:raw_iron", 1, 2, 2, 0, 3);
        add("minecraft:raw_copper", 1, 3, 2, 0, 3);
        add("create:raw_zinc", 1, 2, 1, 0, 1);
        add("minecraft:raw_gold", 1, 1, 1, 1, 4);
        add("minecraft:redstone", 1, 3, 1, 1, 2);
        add("minecraft:carrot", 1, 2, 2, 0, 4);
        add("minecraft:potato", 1, 2, 2, 0, 4);
        add("minecraft:cactus", 1, 1, 2, 1, 5);
        add("minecraft:iron_ingot", 1, 4, 5, 2, 9);
        add("minecraft:redstone", 2, 8, 5, 2, 9);
        add("minecraft:gold_nugget", 3, 9, 4, 2, 7);
        add("minecraft:lapis_lazuli", 2, 6, 3, 3, 9);
        add("minecraft:slime_ball", 1, 3, 3, 3, 9);
        add("minecraft:glowstone_dust", 2, 6, 3, 3, 9);
        add("minecraft:quartz", 2, 6, 3, 3, 9);
        add("minecraft:obsidian", 1, 2, 2, 3, 9);
        add("minecraft:diamond", 1, 1, 1, 5, 9);
        add("minecraft:ender_pearl", 1, 2, 2, 5, 9);
        add("minecraft:blaze_rod", 1, 2, 2, 3, 9);
        add("minecraft:nether_wart", 1, 3, 2, 4, 9);
        add("minecraft:experience_bottle", 2, 6, 3, 3, 9);
        // Ex Deorum
        add("exdeorum:string_mesh", 1, 1, 5, 0, 2);
        add("exdeorum:flint_mesh", 1, 1, 4, 1, 4);
        add("exdeorum:iron_mesh", 1, 1, 3, 3, 7);
        add("exdeorum:golden_mesh", 1, 1, 2, 4, 9);
        add("exdeorum:diamond_mesh", 1, 1, 1, 6, 9);
        add("exdeorum:netherite_mesh", 1, 1, 1, 8, 9);
        add("exdeorum:oak_sieve", 1, 1, 4, 0, 3);
        add("exdeorum:wooden_hammer", 1, 1, 4, 0, 2);
        add("exdeorum:stone_hammer", 1, 1, 3, 1, 4);
        add("exdeorum:iron_hammer", 1, 1, 2, 3, 6);
        add("exdeorum:wooden_crook", 1, 1, 3, 0, 3);
        add("exdeorum:oak_barrel", 1, 1, 3, 0, 3);
        add("exdeorum:porcelain_clay_ball", 2, 6, 4, 0, 4);
        add("exdeorum:unfired_porcelain_crucible", 1, 1, 3, 0, 4);
        add("exdeorum:stone_pebble", 4, 12, 5, 0, 3);
        add("exdeorum:grass_seeds", 1, 2, 3, 0, 5);
        add("exdeorum:mycelium_spores", 1, 1, 2, 2, 7);
        add("exdeorum:silk_worm", 1, 2, 3, 0, 5);
        add("exdeorum:dust", 4, 12, 3, 1, 6);
        add("exdeorum:watering_can", 1, 1, 2, 1, 5);
        add("exdeorum:iron_ore_chunk", 2, 6, 4, 1, 6);
        add("exdeorum:copper_ore_chunk", 2, 6, 4, 0, 5);
        add("exdeorum:gold_ore_chunk", 1, 4, 3, 2, 7);
        add("exdeorum:zinc_ore_chunk", 2, 6, 3, 1, 6);
        // Create
        add("create:andesite_alloy", 2, 6, 6, 0, 5);
        add("create:shaft", 2, 6, 4, 0, 4);
        add("create:cogwheel", 1, 3, 4, 0, 5);
        add("create:large_cogwheel", 1, 2, 2, 1, 6);
        add("create:raw_zinc", 2, 6, 4, 1, 6);
        add("create:zinc_nugget", 3, 9, 3, 1, 5);
        add("create:iron_sheet", 1, 3, 3, 1, 6);
        add("create:copper_sheet", 1, 3, 3, 2, 7);
        add("create:belt_connector", 1, 2, 3, 1, 6);
        add("create:brass_ingot", 1, 3, 3, 3, 9);
        add("create:electron_tube", 1, 2, 2, 3, 9);
        add("create:precision_mechanism", 1, 1, 1, 4, 9);
        add("create:cinder_flour", 2, 6, 2, 2, 8);
        add("create:crushed_raw_iron", 2, 6, 3, 2, 7);
        add("create:crushed_raw_copper", 2, 6, 3, 1, 6);
        add("mechanicalexdeorum:mechanical_sieve", 1, 1, 1, 3, 9);
        add("createaddition:copper_wire", 2, 6, 2, 2, 8);
        // Sophisticated Storage
        add("sophisticatedstorage:barrel", 1, 1, 3, 0, 4);
        add("sophisticatedstorage:copper_barrel", 1, 1, 2, 2, 6);
        add("sophisticatedstorage:upgrade_base", 1, 2, 3, 1, 7);
        add("sophisticatedstorage:stack_upgrade_tier_1", 1, 1, 2, 3, 9);
        add("sophisticatedstorage:hopper_upgrade", 1, 1, 2, 2, 8);
        // Sophisticated Backpacks
        add("sophisticatedbackpacks:backpack", 1, 1, 2, 1, 5);
        add("sophisticatedbackpacks:upgrade_base", 1, 2, 2, 1, 7);
        // Farmer's Delight
        add("farmersdelight:tomato_seeds", 1, 3, 3, 0, 5);
        add("farmersdelight:cabbage_seeds", 1, 3, 3, 0, 5);
        add("farmersdelight:rice", 1, 3, 2, 1, 6);
        add("farmersdelight:onion", 1, 2, 2, 0, 5);
        add("farmersdelight:straw", 2, 6, 2, 0, 5);
        // Iron's Spellbooks
        add("irons_spellbooks:arcane_essence", 2, 6, 3, 2, 9);
        add("irons_spellbooks:common_ink", 1, 3, 2, 2, 7);
        add("irons_spellbooks:uncommon_ink", 1, 2, 1, 4, 9);
        // Apotheosis
        add("apotheosis:gem_dust", 2, 6, 2, 3, 9);
        add("apotheosis:common_material", 1, 3, 2, 3, 8);
    }

    /** Vrai si l'item existe et que la strate de son mod est débloquée. */
    private static boolean usable(String id, int unlocked) {
        // tryParse gives null for a malformed id. containsKey is false for items of mods that are
        // not loaded, so such entries drop out silently instead of failing later.
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl != null && BuiltInRegistries.ITEM.containsKey(rl)) {
            // The item's own window is checked in fill. This compares the mod's stratum, looked up
            // by namespace, against the unlocked level, so whole mods stay out until reached.
            return GatesCompat.strateOf(rl.getNamespace()) <= unlocked;
        }
        return false;
    }

    /** Remplit le coffre de l'étage avec un butin pondéré, filtré par strate. */
    public static void fill(ChestBlockEntity chest, int strate, boolean guardian, RandomSource r) {
        // Un étage gardien débloque la strate suivante.
        int unlocked = guardian ? strate + 1 : strate;
        // Rebuilt on every call because the result depends on both the stratum and the guardian
        // flag.
        List<Entry> pool = new ArrayList<>();
        int total = 0;
        for (Entry entry : POOL) {
            // The window test uses the raw stratum, while only the mod gate sees the guardian
            // bonus. A guardian floor can therefore pull items from the next mod stratum, but
            // never from entries whose window starts later.
            if (strate >= entry.from() && strate <= entry.to() && usable(entry.id(), unlocked)) {
                pool.add(entry);
                total += entry.weight();
            }
        }
        // With nothing eligible the chest is left untouched, and nextInt(0) is never reached,
        // since it would throw.
        if (total == 0) {
            return;
        }
        // Integer division makes the count step up slowly: at stratum 5 a guardian floor gets 4 +
        // 2 = 6 stacks and a normal floor 2 + 1 = 3. At stratum 9 the guardian count is 8, well
        // under the 27 slots.
        int stacks = guardian ? 4 + strate / 2 : 2 + strate / 4;
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < 27; i++) {
            slots.add(i);
        }
        // Seeding a java.util.Random from r keeps the slot layout reproducible for the same
        // RandomSource state. Taking slots in shuffled order gives each stack a distinct slot, so
        // no stack placed in this call overwrites another.
        Collections.shuffle(slots, new Random(r.nextLong()));
        for (int k = 0; k < stacks; k++) {
            // Picks a value in [0, total) for the weighted walk below. With weights 10, 6, 3
            // (total 19) and a roll of 12, subtracting 10 leaves 2, then subtracting 6 gives -4,
            // so the second entry is chosen.
            int roll = r.nextInt(total);
            for (Entry entry : pool) {
                roll -= entry.weight();
                if (roll < 0) {
                    // The id was already parsed and found by usable during filtering, so this
                    // lookup resolves to a registered item.
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(entry.id()));
                    // The quantity covers min to max inclusive. For 4..12, nextInt(9) yields 0..8,
                    // giving 4 to 12. The chosen slot is replaced, while slots not chosen keep
                    // whatever they held.
                    chest.setItem(slots.get(k), new ItemStack(item, entry.min() + r.nextInt(entry.max() - entry.min() + 1)));
                    break;
                }
            }
        }
        // Marks the block entity as modified so the new contents get saved.
        chest.setChanged();
    }
}
