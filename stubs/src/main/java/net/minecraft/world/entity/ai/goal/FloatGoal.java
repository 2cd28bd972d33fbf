// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.goal.FloatGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

/** Keeps a mob afloat in a fluid. */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
    }

    @Override
    public boolean canUse() {
        return !mob.level().getBlockState(mob.blockPosition()).getFluidState().isEmpty();
    }

    @Override
    public void tick() {
        // Pushes upward directly; Minecraft uses the jump control.
        if (mob.getRandom().nextFloat() < 0.8f) {
            mob.setDeltaMovement(mob.getDeltaMovement().add(0.0, 0.04, 0.0));
        }
    }
}
