// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.StructureStart: only the members this mod calls.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

public final class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, null, 0, null);
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final int references;
    private final BoundingBox box;

    /** Internal: the real one takes a PiecesContainer; here the pieces' box stands for them (null = no pieces). */
    public StructureStart(Structure structure, ChunkPos chunkPos, int references, BoundingBox box) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.references = references;
        this.box = box;
    }

    public boolean isValid() { return box != null; }

    public BoundingBox getBoundingBox() {
        if (box == null) throw new IllegalStateException("Unable to calculate boundingbox without pieces");
        return box;
    }
}
