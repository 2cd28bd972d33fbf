// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.vertex.MeshData: only the members this mod calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

/** The built vertices: x, y, z (transformed), r, g, b, a each. */
public class MeshData {
    final VertexFormat.Mode mode;
    final List<float[]> vertices;

    MeshData(VertexFormat.Mode mode, List<float[]> vertices) {
        this.mode = mode;
        this.vertices = vertices;
    }

    /** Internal: number of quads (QUADS mode draws 4 vertices each). */
    public int quads() { return vertices.size() / 4; }
}
