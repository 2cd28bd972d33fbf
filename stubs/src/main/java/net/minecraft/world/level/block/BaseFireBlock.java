// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.BaseFireBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BaseFireBlock extends Block {
    /**
     * Unlike vanilla, which takes a fire damage argument and leaves the properties as given, this
     * adds replaceable and no collision itself.
     */
    public BaseFireBlock(BlockBehaviour.Properties props) { super(props.replaceable().noCollission()); }
}
