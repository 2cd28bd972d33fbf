// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.entity.ChestBlockEntity: only the members this mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity {
    private final ItemStack[] items = new ItemStack[27];

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() { return items.length; }

    public ItemStack getItem(int slot) { return items[slot]; }

    /**
     * The stack is stored as given; Minecraft also caps its count to the slot's stack limit.
     */
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
        setChanged();
    }

    public void clearContent() { Arrays.fill(items, ItemStack.EMPTY); }
}
