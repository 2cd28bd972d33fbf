// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.vertex.BufferUploader: only the members this mod calls.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.Minecraft;

public class BufferUploader {
    /** Records the draw in the client's frame counters. */
    public static void drawWithShader(MeshData mesh) {
        // Nothing is drawn, unlike the game's uploader.
        Minecraft.getInstance().frameQuads += mesh.quads();
    }
}
