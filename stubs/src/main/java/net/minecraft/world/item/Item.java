// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.Item: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

import java.util.HashMap;
import java.util.Map;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final Rarity rarity;
    private final int maxStackSize;

    public Item(Item.Properties properties) {
        this.rarity = properties.rarity;
        this.maxStackSize = properties.maxStackSize;
    }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.AIR); }

    public Item asItem() { return this; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public String getDescriptionId() {
        var id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    /** The stack's item name component, else the description. */
    public Component getName(ItemStack stack) {
        Component name = stack.get(DataComponents.ITEM_NAME);
        return name != null ? name : getDescription();
    }

    /** A right click in the air (the console's useitem); most items have no use of their own. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // This always passes, whatever the item. In Minecraft an item with a food component starts
        // being eaten here, or fails when the player can't eat, so the stub's bread does nothing
        // on use.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        Rarity rarity = Rarity.COMMON;
        int maxStackSize = 64;

        public Properties rarity(Rarity r) { rarity = r; return this; }

        public Properties stacksTo(int n) { maxStackSize = n; return this; }
    }
}
