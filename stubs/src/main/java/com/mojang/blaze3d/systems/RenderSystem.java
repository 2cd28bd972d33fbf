// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.systems.RenderSystem: only the members this mod calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

/** No GPU: state calls do nothing, the shader fog range is kept so callers can restore it. */
public final class RenderSystem {
    private static float fogStart = 0f, fogEnd = 1f;

    private RenderSystem() {}

    /**
     * No render-thread check, unlike the game's RenderSystem.
     */
    public static float getShaderFogStart() { return fogStart; }
    public static float getShaderFogEnd() { return fogEnd; }
    public static void setShaderFogStart(float v) { fogStart = v; }
    public static void setShaderFogEnd(float v) { fogEnd = v; }
    public static void setShader(Supplier<ShaderInstance> shader) {}
    public static void enableDepthTest() {}
    public static void enableCull() {}
    public static void disableCull() {}
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
}
