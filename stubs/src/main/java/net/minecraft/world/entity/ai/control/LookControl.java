// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.control.LookControl: only the members this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Plain: turns the head straight at the wanted point. */
public class LookControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float deltaYaw, float deltaPitch) {
        // Ignores deltaYaw and deltaPitch: tick snaps the head at once instead of turning by those
        // rates.
        setLookAt(entity.getX(), entity.getEyePosition().y, entity.getZ());
    }

    public void setLookAt(double x, double y, double z) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        lookAtCooldown = 2;
    }

    public void tick() {
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.getX(), dz = wantedZ - mob.getZ();
            double dy = wantedY - mob.getEyePosition().y;
            mob.yHeadRot = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f;
            mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        }
    }
}
