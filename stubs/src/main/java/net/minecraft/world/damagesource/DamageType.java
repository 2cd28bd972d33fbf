// Stand-in for Minecraft 1.21.1's net.minecraft.world.damagesource.DamageType: only the members this mod calls.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
