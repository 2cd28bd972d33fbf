// Stand-in for Minecraft 1.21.1's net.minecraft.world.effect.MobEffect: only the members this mod calls.
package net.minecraft.world.effect;

public class MobEffect {
    private final String id;

    protected MobEffect(String id) { this.id = id; }

    public String getDescriptionId() { return "effect.minecraft." + id; }

    @Override
    public String toString() { return id; }
}
