// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.GameRenderer: only the members this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance();
    private final Minecraft minecraft;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    /** The far plane: four times the render distance in blocks. */
    public float getDepthFar() {
        return minecraft.options.getEffectiveRenderDistance() * 16 * 4.0F;
    }

    public static ShaderInstance getPositionColorShader() { return POSITION_COLOR; }
}
