// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Picks the nearest attackable entity of a class within the follow range. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
    }

    @Override
    public boolean canUse() {
        // Searches on every call here; the real goal searches only on about one call in ten.
        double d = getFollowDistance();
        target = null;
        double best = d * d;
        for (T e : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(d, 4.0, d), this::canAttack)) {
            double dist = mob.distanceToSqr(e);
            if (dist <= best) {
                best = dist;
                target = e;
            }
        }
        return target != null;
    }

    @Override
    public void start() {
        targetMob = target;
        super.start();
    }
}
