// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.DustParticleOptions: only the members this mod calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    /**
     * Scale is stored as given here; the real class clamps it to the range 0.01 to 4.
     */
    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    public ParticleType<DustParticleOptions> getType() { return ParticleTypes.DUST; }
}
