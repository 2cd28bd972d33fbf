// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.ParticleTypes: only the members this mod calls.
package net.minecraft.core.particles;

/**
 * None of these types is registered and none carries a codec; Minecraft registers each under its
 * particle_type id.
 */
public final class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>(false) {};
    public static final SimpleParticleType BUBBLE_COLUMN_UP = new SimpleParticleType(false);
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = new SimpleParticleType(false);
    public static final SimpleParticleType CLOUD = new SimpleParticleType(false);
    public static final SimpleParticleType CRIT = new SimpleParticleType(false);
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(false) {};
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType(false);
    public static final SimpleParticleType ENCHANT = new SimpleParticleType(false);
    public static final SimpleParticleType END_ROD = new SimpleParticleType(false);
    public static final SimpleParticleType FLAME = new SimpleParticleType(false);
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType(false);
    public static final SimpleParticleType NOTE = new SimpleParticleType(false);
    public static final SimpleParticleType POOF = new SimpleParticleType(false);
    public static final SimpleParticleType PORTAL = new SimpleParticleType(false);
    public static final SimpleParticleType REVERSE_PORTAL = new SimpleParticleType(false);
    public static final SimpleParticleType SMOKE = new SimpleParticleType(false);
    public static final SimpleParticleType SNOWFLAKE = new SimpleParticleType(false);
    public static final SimpleParticleType SWEEP_ATTACK = new SimpleParticleType(false);
    public static final SimpleParticleType WAX_OFF = new SimpleParticleType(false);
    public static final SimpleParticleType WAX_ON = new SimpleParticleType(false);
    public static final SimpleParticleType WHITE_ASH = new SimpleParticleType(false);

    private ParticleTypes() {}
}
