// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.RedStoneWireBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class RedStoneWireBlock extends Block {
    /**
     * Only POWER is registered here; Minecraft's wire also has the four side connection
     * properties.
     */
    public static final IntegerProperty POWER = BlockStateProperties.POWER;
    private static boolean updating; // wires ignore the updates they cause themselves

    public RedStoneWireBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(POWER, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(POWER); }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        if (!old.is(this) && !level.isClientSide) update(level, pos);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block b, BlockPos from, boolean moved) {
        if (!updating && !level.isClientSide) update(level, pos);
    }

    @Override
    protected boolean isSignalSource(BlockState state) { return true; }

    /**
     * Every direction gets POWER here; Minecraft's wire returns 0 for DOWN and for sides it does
     * not connect to.
     */
    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction dir) { return state.getValue(POWER); }

    /** Recomputes the whole connected wire network: power = max(sources 15, neighbour wire - 1). */
    private static void update(Level level, BlockPos start) {
        Map<Long, Integer> power = new HashMap<>();
        List<BlockPos> wires = new ArrayList<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start.immutable());
        power.put(start.asLong(), 0);
        while (!queue.isEmpty() && wires.size() < 4096) {
            BlockPos p = queue.poll();
            wires.add(p);
            int src = 0;
            // Every face links wire here, up and down included; Minecraft ignores wire straight
            // above or below and joins wire diagonally one step up or down.
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                BlockState s = level.getBlockState(n);
                if (s.getBlock() instanceof RedStoneWireBlock) {
                    if (power.putIfAbsent(n.asLong(), 0) == null) queue.add(n);
                } else {
                    src = Math.max(src, s.getSignal(level, n, d));
                }
            }
            power.put(p.asLong(), src);
        }
        // relax from the strongest wires down
        boolean again = true;
        while (again) {
            again = false;
            for (BlockPos p : wires) {
                int v = power.get(p.asLong());
                for (Direction d : Direction.values()) {
                    Integer n = power.get(p.relative(d).asLong());
                    if (n != null && n - 1 > v) { v = n - 1; again = true; }
                }
                power.put(p.asLong(), v);
            }
        }
        List<BlockPos> changed = new ArrayList<>();
        updating = true;
        try {
            for (BlockPos p : wires) {
                BlockState s = level.getBlockState(p);
                int v = power.get(p.asLong());
                if (s.getValue(POWER) != v) {
                    level.setBlock(p, s.setValue(POWER, v), 2);
                    changed.add(p);
                }
            }
            for (BlockPos p : changed) level.updateNeighborsAt(p, level.getBlockState(p).getBlock());
        } finally {
            updating = false;
        }
    }
}
