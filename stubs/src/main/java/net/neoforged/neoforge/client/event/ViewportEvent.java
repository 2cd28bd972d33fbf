// Stand-in for NeoForge 21.1's net.neoforged.neoforge.client.event.ViewportEvent: only the members this mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.neoforged.bus.api.Event;

public abstract class ViewportEvent extends Event {
    private final Camera camera;

    /**
     * The renderer and partial tick are dropped in this stub, unlike NeoForge, whose event keeps
     * both for getRenderer and getPartialTick.
     */
    public ViewportEvent(GameRenderer renderer, Camera camera, double partialTick) { this.camera = camera; }

    public Camera getCamera() { return camera; }

    public static class ComputeFogColor extends ViewportEvent {
        private float red, green, blue;

        public ComputeFogColor(Camera camera, float partialTick, float red, float green, float blue) {
            super(Minecraft.getInstance().gameRenderer, camera, partialTick);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() { return red; }
        public float getGreen() { return green; }
        public float getBlue() { return blue; }
        public void setRed(float v) { red = v; }
        public void setGreen(float v) { green = v; }
        public void setBlue(float v) { blue = v; }
    }

    /** Not posted by the stand-in (the mod's handler leaves the fog alone). */
    public static class RenderFog extends ViewportEvent {
        public RenderFog(Camera camera, float partialTick) {
            super(Minecraft.getInstance().gameRenderer, camera, partialTick);
        }
    }
}
