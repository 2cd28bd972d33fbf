// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.navigation.PathNavigation: only the members this mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** No path finding: walks straight at the target a bit each tick. */
public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Entity target;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(Entity entity, double speed) {
        this.target = entity;
        this.speedModifier = speed;
        // Always true in this stub, since no path is built; in Minecraft, moveTo returns false
        // when no path to the entity is found.
        return true;
    }

    public boolean isDone() {
        return target == null;
    }

    public void stop() {
        target = null;
    }

    public void tick() {
        if (target == null) {
            return;
        }
        if (!target.isAlive() || target.level() != mob.level()) {
            stop();
            return;
        }
        double dx = target.getX() - mob.getX(), dz = target.getZ() - mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 1.0) {
            stop();
            return;
        }
        AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        double step = (speed == null ? 0.25 : speed.getValue()) * speedModifier;
        mob.setDeltaMovement(dx / dist * step, mob.getDeltaMovement().y, dz / dist * step);
        mob.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        mob.yBodyRot = mob.getYRot();
    }
}
