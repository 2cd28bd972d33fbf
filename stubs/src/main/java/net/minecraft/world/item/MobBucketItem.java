// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.MobBucketItem: only the members this mod calls.
package net.minecraft.world.item;

/**
 * No entity type, fluid or sound, unlike Minecraft's constructor.
 */
public class MobBucketItem extends BucketItem {
    public MobBucketItem(Item.Properties properties) { super(properties); }
}
