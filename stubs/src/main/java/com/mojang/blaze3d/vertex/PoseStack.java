// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.vertex.PoseStack: only the members this mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f())); }

    public void pushPose() { stack.push(new Pose(new Matrix4f(stack.peek().pose))); }

    public void popPose() { stack.pop(); }

    public void translate(double x, double y, double z) { stack.peek().pose.translate((float) x, (float) y, (float) z); }

    public void scale(float x, float y, float z) { stack.peek().pose.scale(x, y, z); }

    public void mulPose(Quaternionf q) { stack.peek().pose.rotate(q); }

    public Pose last() { return stack.peek(); }

    /**
     * Holds only the position matrix; Minecraft's Pose also keeps a normal matrix.
     */
    public static final class Pose {
        final Matrix4f pose;

        Pose(Matrix4f pose) { this.pose = pose; }

        public Matrix4f pose() { return pose; }
    }
}
