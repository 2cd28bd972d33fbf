// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.components.DebugScreenOverlay: only the members this mod calls.
package net.minecraft.client.gui.components;

/** F3 is never shown in the stand-in. */
public class DebugScreenOverlay {
    public boolean showDebugScreen() { return false; }
}
