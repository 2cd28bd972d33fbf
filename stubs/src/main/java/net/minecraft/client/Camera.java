// Stand-in for Minecraft 1.21.1's net.minecraft.client.Camera: only the members this mod calls.
package net.minecraft.client;

import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    public Vec3 getPosition() { return position; }

    protected void setPosition(Vec3 pos) { this.position = pos; }

    /** The stand-in has no fluids in view. */
    public FogType getFluidInCamera() { return FogType.NONE; }
}
