// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.NyliumBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class NyliumBlock extends Block {
    /**
     * Not bonemealable here, unlike Minecraft.
     */
    public NyliumBlock(BlockBehaviour.Properties props) { super(props); }
}
