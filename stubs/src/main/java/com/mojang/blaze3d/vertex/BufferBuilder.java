// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.vertex.BufferBuilder: only the members this mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Records the vertices it is given; build() hands them over as MeshData. */
public class BufferBuilder {
    private final VertexFormat.Mode mode;
    private List<float[]> vertices = new ArrayList<>();

    BufferBuilder(VertexFormat.Mode mode, VertexFormat format) { this.mode = mode; }

    public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
        vertices.add(new float[] {p.x, p.y, p.z, 1f, 1f, 1f, 1f});
        return this;
    }

    public BufferBuilder setColor(float r, float g, float b, float a) {
        float[] v = vertices.get(vertices.size() - 1);
        v[3] = r;
        v[4] = g;
        v[5] = b;
        v[6] = a;
        return this;
    }

    /** Null when nothing was added, like the real one. */
    public MeshData build() {
        if (vertices.isEmpty()) return null;
        MeshData m = new MeshData(mode, vertices);
        // Reusable after build(); the game's builder throws once built.
        vertices = new ArrayList<>();
        return m;
    }
}
