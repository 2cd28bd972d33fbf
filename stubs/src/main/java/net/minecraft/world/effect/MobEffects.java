// Stand-in for Minecraft 1.21.1's net.minecraft.world.effect.MobEffects: only the members this mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    /**
     * These effects are built here and never registered; in Minecraft each one is registered in
     * the mob effect registry.
     */
    public static final Holder<MobEffect> MOVEMENT_SPEED = Holder.direct(new MobEffect("speed"));
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = Holder.direct(new MobEffect("slowness"));
    public static final Holder<MobEffect> DIG_SLOWDOWN = Holder.direct(new MobEffect("mining_fatigue"));
    public static final Holder<MobEffect> DAMAGE_BOOST = Holder.direct(new MobEffect("strength"));
    public static final Holder<MobEffect> CONFUSION = Holder.direct(new MobEffect("nausea"));

    private MobEffects() {}
}
