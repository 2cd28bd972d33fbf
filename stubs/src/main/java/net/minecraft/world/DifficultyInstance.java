// Stand-in for Minecraft 1.21.1's net.minecraft.world.DifficultyInstance: only the members this mod calls.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonPhaseFactor) {
        this.base = base;
        // plain: the base level only (no regional ramp)
        this.effectiveDifficulty = base == Difficulty.PEACEFUL ? 0.0f : 0.75f + base.getId() * 0.5f;
    }

    public Difficulty getDifficulty() {
        return base;
    }

    public float getEffectiveDifficulty() {
        return effectiveDifficulty;
    }
}
