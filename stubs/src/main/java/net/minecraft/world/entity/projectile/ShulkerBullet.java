// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.projectile.ShulkerBullet: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Homes in on its target at a slow speed; 4 damage on hit. */
public class ShulkerBullet extends Projectile {
    private Entity finalTarget;

    public ShulkerBullet(EntityType<? extends ShulkerBullet> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public ShulkerBullet(Level level, LivingEntity owner, Entity finalTarget, Direction.Axis axis) {
        this(EntityType.SHULKER_BULLET, level);
        setOwner(owner);
        this.finalTarget = finalTarget;
        setPos(owner.getX(), owner.getY() + owner.getBbHeight() / 2.0, owner.getZ());
        double kick = 0.15;
        setDeltaMovement(axis == Direction.Axis.X ? kick : 0.0, axis == Direction.Axis.Y ? kick : 0.0,
                axis == Direction.Axis.Z ? kick : 0.0);
    }

    @Override
    protected int lifetime() {
        return 300;
    }

    @Override
    public void tick() {
        if (!level().isClientSide && finalTarget != null) {
            if (!finalTarget.isAlive()) {
                finalTarget = null;
            } else {
                Vec3 to = finalTarget.position().add(0.0, finalTarget.getBbHeight() / 2.0, 0.0).subtract(position());
                Vec3 want = to.normalize().scale(0.15);
                Vec3 d = getDeltaMovement();
                // Steers smoothly toward the target's middle in this stub, unlike Minecraft's
                // bullet, which turns along block axes.
                setDeltaMovement(d.add(want.subtract(d).scale(0.2)));
            }
        }
        super.tick();
    }

    @Override
    protected void onHitEntity(LivingEntity target) {
        Entity owner = getOwner();
        // No levitation is given in this stub; in Minecraft, a hit target also gets levitation.
        target.hurt(damageSources().mobProjectile(this, owner instanceof LivingEntity le ? le : null), 4.0f);
        discard();
    }
}
