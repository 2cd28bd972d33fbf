// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.Abilities: only the members this mod calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean instabuild;
}
