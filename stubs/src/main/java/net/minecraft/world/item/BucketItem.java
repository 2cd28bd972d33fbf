// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.BucketItem: only the members this mod calls.
package net.minecraft.world.item;

public class BucketItem extends Item {
    /**
     * The real constructor also takes a Fluid.
     */
    public BucketItem(Item.Properties properties) { super(properties); }
}
