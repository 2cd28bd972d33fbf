// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.FireChargeItem: only the members this mod calls.
package net.minecraft.world.item;

/**
 * No use on blocks here; Minecraft's fire charge lights fire.
 */
public class FireChargeItem extends Item {
    public FireChargeItem(Item.Properties properties) { super(properties); }
}
