// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.BlockItem: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        // The first item made for a block is the one Block.asItem() finds (real: registerBlocks).
        BY_BLOCK.putIfAbsent(block, this);
    }

    public Block getBlock() { return block; }

    @Override
    public String getDescriptionId() {
        var id = BuiltInRegistries.BLOCK.getKey(block);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
