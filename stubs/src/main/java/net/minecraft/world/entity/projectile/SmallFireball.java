// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.projectile.SmallFireball: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Accelerates along its heading; 5 damage and 5 s of fire on hit. */
public class SmallFireball extends Projectile {
    private Vec3 acceleration = Vec3.ZERO;

    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public SmallFireball(Level level, LivingEntity owner, Vec3 movement) {
        this(EntityType.SMALL_FIREBALL, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getY(), owner.getZ());
        this.acceleration = movement.normalize().scale(0.1);
        setDeltaMovement(acceleration);
    }

    @Override
    public void tick() {
        super.tick();
        if (!isRemoved()) {
            setDeltaMovement(getDeltaMovement().scale(1.0 / 0.99).add(acceleration).scale(0.95));
        }
    }

    /**
     * A block hit only discards here, where the real fireball can set the block on fire.
     */
    @Override
    protected void onHitEntity(LivingEntity target) {
        if (!target.fireImmune()) {
            // internal DamageSource ctor: the real one goes through DamageSources.fireball(Fireball, Entity)
            if (target.hurt(new DamageSource(DamageTypes.FIREBALL, this, getOwner()), 5.0f)) {
                target.igniteForSeconds(5.0f);
            }
        }
        discard();
    }
}
