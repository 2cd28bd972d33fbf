package fr.jalrinor.spiresky.mixin;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Garde la zone de la Tour libre de structures : dans les dimensions de hauteur standard,
 * toute structure dont l'emprise passe à moins de 64 blocs de l'origine (en X/Z) est refusée.
 */
@Mixin(Structure.class)
public abstract class StructureMixin {
    @Inject(method = "generate", at = @At("RETURN"), cancellable = true)
    private void spire$keepTowerClear(RegistryAccess access, ChunkGenerator gen,
                                      BiomeSource biomes, RandomState rs,
                                      StructureTemplateManager templates, long seed, ChunkPos pos,
                                      int refs, LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> valid,
                                      CallbackInfoReturnable<StructureStart> cir) {
        // Only dimensions with the standard build range are checked (min -64, height 384); every
        // other dimension keeps its structures.
        if (heightAccessor.getMinBuildHeight() != -64 || heightAccessor.getHeight() != 384) return;
        StructureStart start = cir.getReturnValue();
        // A null or already invalid start is left as it is.
        if (start == null || !start.isValid()) return;
        BoundingBox b = start.getBoundingBox();
        // Point de la boîte englobante le plus proche de l'origine en X/Z.
        long cx = Math.max(b.minX(), Math.min(0, b.maxX()));
        long cz = Math.max(b.minZ(), Math.min(0, b.maxZ()));
        // 4096 = 64², so the test is distance ≤ 64 blocks, the border included. The long type
        // keeps the square from overflowing.
        if (cx * cx + cz * cz <= 4096L) {
            // The start is replaced after generation, so the structure is never placed.
            cir.setReturnValue(StructureStart.INVALID_START);
        }
    }
}
