// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.EnderpearlItem: only the members this mod calls.
package net.minecraft.world.item;

public class EnderpearlItem extends Item {
    public EnderpearlItem(Item.Properties properties) { super(properties); }
}
