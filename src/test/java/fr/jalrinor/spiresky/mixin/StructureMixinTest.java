package fr.jalrinor.spiresky.mixin;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class StructureMixinTest {
    /** Calls the handler as the transformer would, at the RETURN of Structure.generate. */
    private static StructureStart generate(StructureStart start, int minY, int height) throws Exception {
        Method h = null;
        for (Method m : StructureMixin.class.getDeclaredMethods()) if (m.getName().startsWith("spire$")) h = m;
        h.setAccessible(true);
        LevelHeightAccessor accessor = new LevelHeightAccessor() {
            public int getMinBuildHeight() { return minY; }
            public int getHeight() { return height; }
        };
        CallbackInfoReturnable<StructureStart> cir = new CallbackInfoReturnable<>("generate", true, start);
        h.invoke(new StructureMixin() {}, null, null, null, null, null, 0L, null, 0, accessor, null, cir);
        return cir.getReturnValue();
    }

    private static StructureStart start(int minX, int minZ, int maxX, int maxZ) {
        return new StructureStart(null, null, 0, new BoundingBox(minX, 0, minZ, maxX, 10, maxZ));
    }

    @Test
    void startsNearTheOriginAreDroppedInStandardDimensionsOnly() throws Exception {
        assertSame(StructureStart.INVALID_START, generate(start(40, 40, 60, 60), -64, 384), "45 blocks away");
        assertSame(StructureStart.INVALID_START, generate(start(-10, -300, 10, 300), -64, 384), "crosses the origin");
        assertSame(StructureStart.INVALID_START, generate(start(64, -5, 80, 5), -64, 384), "64 blocks: the border counts");
        StructureStart far = start(65, 0, 90, 20);
        assertSame(far, generate(far, -64, 384));
        StructureStart other = start(0, 0, 10, 10);
        assertSame(other, generate(other, 0, 256), "another dimension keeps its structures");
        assertSame(StructureStart.INVALID_START, generate(StructureStart.INVALID_START, -64, 384));
    }
}
