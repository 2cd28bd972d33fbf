// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.Heightmap: only the members this mod calls.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE(s -> !s.isAir()),
        /**
         * Minecraft's OCEAN_FLOOR tests only blocksMotion. This stub tests for a block that cannot
         * be replaced and also rejects any block holding fluid.
         */
        OCEAN_FLOOR(s -> !s.isAir() && !s.canBeReplaced() && s.getFluidState().isEmpty()),
        MOTION_BLOCKING(s -> !s.isAir() && (!s.canBeReplaced() || !s.getFluidState().isEmpty())),
        MOTION_BLOCKING_NO_LEAVES(s -> !s.isAir() && (!s.canBeReplaced() || !s.getFluidState().isEmpty())
                && !(s.getBlock() instanceof LeavesBlock));

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }

        public Predicate<BlockState> isOpaque() { return opaque; }
    }
}
