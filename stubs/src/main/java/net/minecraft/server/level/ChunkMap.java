// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ChunkMap: only the members this mod calls.
package net.minecraft.server.level;

import java.util.List;
import net.minecraft.world.level.chunk.ChunkAccess;

public class ChunkMap {
    /** Clients read the server's chunks directly: nothing to resend. */
    public void resendBiomesForChunks(List<ChunkAccess> chunks) {}
}
