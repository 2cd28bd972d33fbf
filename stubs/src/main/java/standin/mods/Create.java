// Stand-in for the Create mod: the create:* blocks the tower and the machine hall name, and kinetic block entities whose getSpeed() follows a creative motor.
package standin.mods;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Create {
    /** A creative motor's default speed, in RPM. */
    public static final float MOTOR_RPM = 16f;

    private Create() {}

    /** Called by Blocks' static init when -Dstandin.mods lists create. */
    public static void register() {
        // These register as plain blocks with no block entity, so the fluid tank and brass funnel
        // have none of the storage or item handling they have in Create.
        for (String id : new String[]{"brass_casing", "copper_casing", "andesite_casing", "industrial_iron_block",
                "copper_shingles", "copper_tiles", "brass_block", "framed_glass", "fluid_tank", "brass_funnel"})
            reg(id, new Block(BlockBehaviour.Properties.of()));
        reg("shaft", make(Kind.SHAFT));
        // Cogwheels pass rotation only along their axis, like a shaft; they do not mesh with
        // neighbouring cogwheels, and there is no speed ratio between large and small ones as in
        // Create.
        reg("cogwheel", make(Kind.SHAFT));
        reg("large_cogwheel", make(Kind.SHAFT));
        reg("gearbox", make(Kind.GEARBOX));
        reg("gearshift", make(Kind.GEARSHIFT));
        reg("clutch", make(Kind.CLUTCH));
        reg("creative_motor", make(Kind.MOTOR));
        reg("clockwork_bearing", make(Kind.SINK));
        reg("mechanical_drill", make(Kind.SINK));
        reg("encased_fan", make(Kind.SINK));
    }

    private static void reg(String id, Block b) {
        Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("create", id), b);
    }

    /** How a part passes rotation: along its axis, through a gearbox, from a motor, or into a machine. */
    public enum Kind { SHAFT, GEARBOX, GEARSHIFT, CLUTCH, MOTOR, SINK }

    private static Kind building; // read by createBlockStateDefinition, which runs inside Block's ctor

    private static KineticBlock make(Kind kind) {
        building = kind;
        return new KineticBlock(kind);
    }

    public static class KineticBlock extends Block implements EntityBlock {
        public final Kind kind;

        KineticBlock(Kind kind) {
            super(BlockBehaviour.Properties.of());
            this.kind = kind;
            if (defaultBlockState().hasProperty(BlockStateProperties.POWERED))
                registerDefaultState(defaultBlockState().setValue(BlockStateProperties.POWERED, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            if (building == Kind.MOTOR || building == Kind.SINK) b.add(BlockStateProperties.FACING);
            else b.add(BlockStateProperties.AXIS);
            if (building == Kind.GEARSHIFT || building == Kind.CLUTCH) b.add(BlockStateProperties.POWERED);
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new KineticBlockEntity(pos, state); }

        @Override
        protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block b, BlockPos from, boolean moved) {
            if (!state.hasProperty(BlockStateProperties.POWERED) || level.isClientSide) return;
            boolean p = level.hasNeighborSignal(pos);
            if (p != state.getValue(BlockStateProperties.POWERED))
                level.setBlock(pos, state.setValue(BlockStateProperties.POWERED, p), 2);
        }
    }

    public static class KineticBlockEntity extends BlockEntity {
        public KineticBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

        /** Signed speed (RPM) along this part's axis; 0 when no motor drives it. */
        public float getSpeed() { return level == null ? 0f : speed(level, getBlockPos()); }
    }

    // ---- the kinetic network, walked on demand ----

    private static Kind kind(BlockState s) { return s.getBlock() instanceof KineticBlock k ? k.kind : null; }

    private static List<Direction> sides(BlockState s) {
        List<Direction> out = new ArrayList<>();
        Kind k = kind(s);
        if (k == null) return out;
        if (k == Kind.MOTOR) out.add(s.getValue(BlockStateProperties.FACING));
        else if (k == Kind.SINK) out.add(s.getValue(BlockStateProperties.FACING).getOpposite());
        else {
            Direction.Axis axis = s.getValue(BlockStateProperties.AXIS);
            for (Direction d : Direction.values())
                if ((d.getAxis() == axis) != (k == Kind.GEARBOX)) out.add(d);
        }
        return out;
    }

    private static boolean connects(Level level, BlockPos pos, Direction side) {
        return sides(level.getBlockState(pos)).contains(side);
    }

    private static boolean positive(Direction d) { return d.getStepX() + d.getStepY() + d.getStepZ() > 0; }

    /**
     * Speed is found by walking the network on each call, capped at 2048 positions, and the first
     * motor whose path reaches the target sets it. Create instead keeps a speed on each block
     * entity, updates it as the network changes, and tracks stress capacity, which is absent here.
     */
    static float speed(Level level, BlockPos target) {
        // find the motors of this part's network (ignoring clutches), then drive from each
        List<BlockPos> motors = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(target);
        seen.add(target);
        while (!queue.isEmpty() && seen.size() < 2048) {
            BlockPos p = queue.poll();
            BlockState s = level.getBlockState(p);
            if (kind(s) == Kind.MOTOR) motors.add(p);
            for (Direction d : sides(s)) {
                BlockPos n = p.relative(d);
                if (!seen.contains(n) && connects(level, n, d.getOpposite())) { seen.add(n); queue.add(n); }
            }
        }
        for (BlockPos m : motors) {
            Float v = drive(level, m, target);
            if (v != null) return v;
        }
        return 0f;
    }

    private record Step(BlockPos pos, float speed, Direction entry) {}

    /** Speed reaching target from motor m, or null when it does not get there. */
    private static Float drive(Level level, BlockPos m, BlockPos target) {
        Direction f = level.getBlockState(m).getValue(BlockStateProperties.FACING);
        float rpm = positive(f) ? MOTOR_RPM : -MOTOR_RPM;
        if (m.equals(target)) return rpm;
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<Step> queue = new ArrayDeque<>();
        if (connects(level, m.relative(f), f.getOpposite())) queue.add(new Step(m.relative(f), rpm, f.getOpposite()));
        while (!queue.isEmpty() && seen.size() < 2048) {
            Step st = queue.poll();
            if (!seen.add(st.pos())) continue;
            if (st.pos().equals(target)) return st.speed();
            BlockState s = level.getBlockState(st.pos());
            Kind k = kind(s);
            boolean powered = s.hasProperty(BlockStateProperties.POWERED) && s.getValue(BlockStateProperties.POWERED);
            if (k == Kind.MOTOR || k == Kind.SINK || (k == Kind.CLUTCH && powered)) continue;
            for (Direction out : sides(s)) {
                if (out == st.entry()) continue;
                float v = st.speed();
                if (k == Kind.GEARSHIFT && powered) v = -v;
                if (k == Kind.GEARBOX && out != st.entry().getOpposite() && positive(out) == positive(st.entry())) v = -v;
                BlockPos n = st.pos().relative(out);
                if (connects(level, n, out.getOpposite())) queue.add(new Step(n, v, out.getOpposite()));
            }
        }
        return null;
    }
}
