// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.MultiBufferSource: only the members this mod calls.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    /** Text drawn into it is recorded at once (Font.drawInBatch), so a flush has nothing left to do. */
    class BufferSource implements MultiBufferSource {
        BufferSource() {}

        public void endBatch() {}
    }
}
