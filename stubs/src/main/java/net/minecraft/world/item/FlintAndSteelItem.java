// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.FlintAndSteelItem: only the members this mod calls.
package net.minecraft.world.item;

/**
 * No use on blocks and no durability; Minecraft's lights fire.
 */
public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Item.Properties properties) { super(properties); }
}
