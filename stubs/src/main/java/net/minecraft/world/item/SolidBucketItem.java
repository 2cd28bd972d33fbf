// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.SolidBucketItem: only the members this mod calls.
package net.minecraft.world.item;

/**
 * Extends Item with no block; Minecraft's is a BlockItem.
 */
public class SolidBucketItem extends Item {
    public SolidBucketItem(Item.Properties properties) { super(properties); }
}
