// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.SoundType: only the members this mod calls.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType COPPER = new SoundType("copper");
    public static final SoundType COPPER_BULB = new SoundType("copper_bulb");

    private final String name; // sounds are not played: a name is enough

    private SoundType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
