// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.projectile.Projectile: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Plain flight: moves by its motion, hits the first living entity or solid block on its way. */
public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    public Entity getOwner() {
        return owner;
    }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).normalize()
                .add(random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy,
                        random.nextGaussian() * 0.0075 * inaccuracy)
                .scale(velocity);
        setDeltaMovement(v);
        setYRot((float) Math.toDegrees(Math.atan2(v.x, v.z)));
        setXRot((float) Math.toDegrees(Math.atan2(v.y, v.horizontalDistance())));
    }

    /** Gravity per tick (arrows), 0 for bullets and fireballs. */
    protected double getGravity() {
        return 0.0;
    }

    protected int lifetime() {
        return 200;
    }

    protected abstract void onHitEntity(LivingEntity target);

    protected void onHitBlock(BlockPos pos) {
        discard();
    }

    @Override
    public void tick() {
        tickCount++;
        if (level().isClientSide) {
            return;
        }
        if (tickCount > lifetime()) {
            discard();
            return;
        }
        Vec3 from = position();
        Vec3 d = getDeltaMovement();
        double len = d.length();
        int steps = Math.max(1, (int) Math.ceil(len / 0.25));
        for (int i = 1; i <= steps && !isRemoved(); i++) {
            Vec3 p = from.add(d.scale((double) i / steps));
            // Only living entities are hit and the owner never is, unlike Minecraft, where other
            // entities count too and the owner can be hit once the projectile has left it.
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, new AABB(p.x - 2, p.y - 3, p.z - 2,
                    p.x + 2, p.y + 1, p.z + 2), e -> e != owner && e.isAlive() && !e.isSpectator())) {
                AABB b = e.getBoundingBox().inflate(0.3);
                if (p.x >= b.minX && p.x <= b.maxX && p.y >= b.minY && p.y <= b.maxY && p.z >= b.minZ && p.z <= b.maxZ) {
                    setPos(p.x, p.y, p.z);
                    onHitEntity(e);
                    return;
                }
            }
            BlockPos bp = BlockPos.containing(p.x, p.y, p.z);
            BlockState st = level().getBlockState(bp);
            // Any block that is not air and not replaceable stops flight, whatever its shape;
            // Minecraft traces against the block's collision shape.
            if (!st.isAir() && !st.canBeReplaced()) {
                setPos(p.x, p.y, p.z);
                onHitBlock(bp);
                return;
            }
        }
        setPos(from.x + d.x, from.y + d.y, from.z + d.z);
        setDeltaMovement(d.scale(0.99).add(0.0, -getGravity(), 0.0));
    }
}
