// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.BlockBehaviour: only the members this mod calls.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return properties.hasCollision ? getShape(state, level, pos, ctx) : Shapes.empty();
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos from, boolean moved) {}

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {}

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {}

    protected boolean isSignalSource(BlockState state) { return false; }

    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction dir) { return 0; }

    /** Strong power into the block on the `dir` side's opposite (the block that asks). */
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction dir) { return 0; }

    /**
     * This base method turns WATERLOGGED into water for any block; Minecraft's base method always
     * returns the empty fluid and leaves waterlogging to the blocks that override it.
     */
    protected FluidState getFluidState(BlockState state) {
        return state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED)
                ? Fluids.WATER.defaultFluidState() : Fluids.EMPTY.defaultFluidState();
    }

    protected boolean canBeReplaced(BlockState state) { return properties.replaceable; }

    public static class Properties {
        float destroyTime;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean replaceable;

        public static Properties of() { return new Properties(); }

        /**
         * This setter and the sound, lightLevel, pushReaction and noLootTable setters store
         * nothing here, unlike Minecraft, so those settings have no effect.
         */
        public Properties mapColor(MapColor color) { return this; }

        /**
         * The resistance is dropped here; Minecraft keeps it as the explosion resistance.
         */
        public Properties strength(float destroy, float resistance) {
            destroyTime = destroy;
            return this;
        }

        public Properties strength(float both) { return strength(both, both); }

        public Properties noLootTable() { return this; }

        public Properties sound(SoundType type) { return this; }

        public Properties lightLevel(ToIntFunction<BlockState> f) { return this; }

        public Properties pushReaction(PushReaction r) { return this; }

        public Properties noOcclusion() { canOcclude = false; return this; }

        public Properties noCollission() { hasCollision = false; canOcclude = false; return this; }

        public Properties replaceable() { replaceable = true; return this; }
    }

    /** The state-level forwarders the host calls (real names). */
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        protected abstract BlockState asState();

        public Block getBlock() { return owner; }

        public boolean is(Block block) { return owner == block; }

        public boolean isAir() { return owner instanceof AirBlock; }

        public boolean canBeReplaced() { return owner.canBeReplaced(asState()); }

        public FluidState getFluidState() { return owner.getFluidState(asState()); }

        public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties.destroyTime; }

        /**
         * The context passed on is null here, where Minecraft passes an empty CollisionContext, so
         * overrides that read it would fail.
         */
        public VoxelShape getShape(BlockGetter level, BlockPos pos) { return owner.getShape(asState(), level, pos, null); }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
            return owner.getCollisionShape(asState(), level, pos, null);
        }

        public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return owner.useItemOn(stack, asState(), level, hit.getBlockPos(), player, hand, hit);
        }

        public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
            return owner.useWithoutItem(asState(), level, hit.getBlockPos(), player, hit);
        }

        public void entityInside(Level level, BlockPos pos, Entity entity) { owner.entityInside(asState(), level, pos, entity); }

        public void handleNeighborChanged(Level level, BlockPos pos, Block neighbor, BlockPos from, boolean moved) {
            owner.neighborChanged(asState(), level, pos, neighbor, from, moved);
        }

        public void onPlace(Level level, BlockPos pos, BlockState old, boolean moved) { owner.onPlace(asState(), level, pos, old, moved); }

        public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(asState(), level, pos, random); }

        public boolean isSignalSource() { return owner.isSignalSource(asState()); }

        public int getDirectSignal(BlockGetter level, BlockPos pos, Direction dir) {
            return owner.getDirectSignal(asState(), level, pos, dir);
        }

        /** Full solid blocks pass on the strong power they receive. */
        public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
            // This is derived from the occlusion, collision, signal and replaceable flags;
            // Minecraft asks by default whether the collision shape is a full block.
            return owner.properties.canOcclude && owner.properties.hasCollision && !isSignalSource() && !canBeReplaced();
        }

        public int getSignal(BlockGetter level, BlockPos pos, Direction dir) { return owner.getSignal(asState(), level, pos, dir); }
    }
}
