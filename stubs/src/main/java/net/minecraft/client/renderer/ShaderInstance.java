// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.ShaderInstance: only the members this mod calls.
package net.minecraft.client.renderer;

/** No shaders: a token handed to RenderSystem.setShader. */
public class ShaderInstance {
    ShaderInstance() {}
}
