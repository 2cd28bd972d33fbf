// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.ChainBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class ChainBlock extends RotatedPillarBlock {
    /**
     * The chain has no waterlogged property here, unlike vanilla.
     */
    public ChainBlock(BlockBehaviour.Properties props) { super(props); }
}
