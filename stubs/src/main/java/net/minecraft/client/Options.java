// Stand-in for Minecraft 1.21.1's net.minecraft.client.Options: only the members this mod calls.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    /** Registered through RegisterKeyMappingsEvent. */
    public KeyMapping[] keyMappings = new KeyMapping[0];
    private final int renderDistance = 12;

    /**
     * Always 12 in this stub; in the game it follows the render distance setting.
     */
    public int getEffectiveRenderDistance() { return renderDistance; }
}
