// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.ParticleType: only the members this mod calls.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    /**
     * The flag is dropped here, while the real class keeps it.
     */
    protected ParticleType(boolean overrideLimiter) {}
}
