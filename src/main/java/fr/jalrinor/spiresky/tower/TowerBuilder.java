package fr.jalrinor.spiresky.tower;

import fr.jalrinor.spiresky.SpireCore;
import fr.jalrinor.spiresky.compat.GatesCompat;
import fr.jalrinor.spiresky.data.SpireWorld;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CopperBulbBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Tour Horloge, bâtie un bloc à la fois autour de (0, 0).
 *
 *   - PARVIS     : cour pavée, douves, muret à lanternes, allée sud
 *   - FÛT        : cylindre à paliers, nervures, fenêtres en ogive
 *   - CORNICHES  : à chaque fin de palier, couronne de feux
 *   - CADRANS    : 4 horloges au premier niveau, 4 plus petites plus haut
 *   - ENGRENAGE  : sous le cadran sud
 *   - FLÈCHE     : cône doré, ampoule et paratonnerre à la pointe
 *   - ANNEAUX    : anneaux inclinés autour du fût et au-dessus de la pointe
 *   - AQUEDUC    : arcades tout autour de la base, entre 25 et 28 blocs
 *   - ÎLES       : îlots flottants, ruines et arbres
 *   - HALL       : salle couverte au pied, pierre runique au centre
 */
public final class TowerBuilder {

    public static final int VERSION = 4;
    public static final int MAX_RADIUS = 10;

    /** Rayon du parvis. */
    public static final int PLAZA = 17;
    public static final int AREA = 50;
    public static final int PROTECT = 28;
    /** Rayon de la zone protégée autour de la tour. */
    public static final int ZONE = 64;
    /** Rayon de la prairie refaite autour de la tour. */
    public static final int PLAINS = 64;

    private TowerBuilder() {}

    // ─────────────────────────────────────────────────────── géométrie pure

    public static int height(int base) {
        // The spire is sized so its tip stays below y = 300, between 120 and 240 blocks tall. With
        // base -50, 300 - (-50) = 350 is capped to 240. With base 100 it is 200. With base 200 it
        // would be 100, which is raised to 120.
        return Math.max(120, Math.min(300 - base, 240));
    }

    /**
     * Tiered radius as a function of the height fraction t = ry / h. For h = 240 and ry = 40, t is
     * about 0.167, giving 10. Above t = 0.92 the cone tapers linearly from 3 down to at least 0.6:
     * at t = 0.96 it is 3 * (1 - 0.5) = 1.5. Past the top, 0 tells body() to stop.
     */
    public static float radius(int ry, int h) {
        double t = (double) ry / h;
        if (t < 0.17) return 10f;
        if (t < 0.33) return 9f;
        if (t < 0.47) return 8f;
        if (t < 0.60) return 7f;
        if (t < 0.71) return 6f;
        if (t < 0.80) return 5f;
        if (t < 0.87) return 4f;
        if (t < 0.92) return 3f;
        if (t <= 1.0) return (float) Math.max(0.6, 3.0 * (1.0 - (t - 0.92) / 0.08));
        return 0f;
    }

    /**
     * True on the last layer of a tier, where the next layer is narrower. The r >= 3 test keeps
     * cornices off the cone.
     */
    private static boolean tierEnd(int ry, int h) {
        return radius(ry + 1, h) < radius(ry, h) && radius(ry, h) >= 3f;
    }

    // ─────────────────────────────────────────────────── matériaux partagés

    private static final BlockState AIR        = Blocks.AIR.defaultBlockState();
    private static final BlockState BRICK      = Blocks.DEEPSLATE_BRICKS.defaultBlockState();
    private static final BlockState BRICK_CRACK= Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState();
    private static final BlockState TUFF       = Blocks.TUFF_BRICKS.defaultBlockState();
    private static final BlockState POLISHED   = Blocks.POLISHED_DEEPSLATE.defaultBlockState();
    private static final BlockState TILES      = Blocks.DEEPSLATE_TILES.defaultBlockState();
    private static final BlockState CHISELED   = Blocks.CHISELED_DEEPSLATE.defaultBlockState();
    private static final BlockState TRIM       = Blocks.WAXED_CUT_COPPER.defaultBlockState();
    private static final BlockState TRIM_DARK  = Blocks.WAXED_WEATHERED_CUT_COPPER.defaultBlockState();
    private static final BlockState GOLD       = Blocks.GOLD_BLOCK.defaultBlockState();
    private static final BlockState GLASS      = Blocks.ORANGE_STAINED_GLASS.defaultBlockState();
    private static final BlockState GLASS_P    = Blocks.PURPLE_STAINED_GLASS.defaultBlockState();
    private static final BlockState LIGHT      = Blocks.SHROOMLIGHT.defaultBlockState();
    private static final BlockState LIGHT_P    = Blocks.CRYING_OBSIDIAN.defaultBlockState();
    private static final BlockState WALL       = Blocks.DEEPSLATE_BRICK_WALL.defaultBlockState();
    private static final BlockState BULB       = Blocks.WAXED_COPPER_BULB.defaultBlockState().setValue(CopperBulbBlock.LIT, true);

    private static final int FLAGS = 2;

    /** Maçonnerie du fût : briques de deepslate, parfois fissurées ou en tuf. */
    private static BlockState stone() {
        int v = rnd.nextInt(20);
        return v < 2 ? BRICK_CRACK : v < 5 ? TUFF : BRICK;
    }

    // ──────────────────────────────────────────────────────── construction

    private static Random rnd;

    public static void build(ServerLevel level, SpireWorld data) {
        // Every random choice made while building (stone(), islands, lanterns, grass) draws from
        // this one generator seeded from the world seed. The same seed gives the same tower only
        // while the calls happen in the same order, so reordering the steps below or adding a draw
        // changes everything built after it.
        rnd = new Random(level.getSeed() ^ 0x5B12EL);

        boolean fresh = !data.towerBuilt();

        // précharge les chunks autour de l'origine
        int cr = 5;
        // The loop runs from -6 to 5 in chunk coordinates, which covers blocks -96..95 and holds
        // the whole 64-block prairie ring and the islands.
        for (int cx = -cr - 1; cx <= cr; cx++)
            for (int cz = -cr - 1; cz <= cr; cz++)
                level.getChunk(cx, cz);

        level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0);
        int base = -50;
        int h = height(base);

        // Order matters beyond randomness. plains() reshapes the ring around the plaza first (on a
        // fresh tower only, like the outer part of grounds()), grounds() clears the air the tower
        // stands in, and hall() runs last so it can carve the inner room and the south door out of
        // the shaft walls that body() just laid.
        if (fresh) plains(level, base);
        grounds(level, base, fresh);
        body(level, base, h);
        clocks(level, base, h);
        rings(level, base, h);
        aqueduct(level, base);
        islands(level, base, h);
        hall(level, base);

        data.baseY = base;
        data.towerVersion = VERSION;
        data.setDirty();
        // Spawn is on the south axis, facing north toward the tower (yaw 180).
        level.setDefaultSpawnPos(new BlockPos(0, base + 1, 27), 180f);
        // apparition exacte sur l'allée, sans dispersion
        level.getGameRules().getRule(GameRules.RULE_SPAWN_RADIUS)
                .set(0, level.getServer());

        Holograms.spawn(level, new Vec3(0.5, base + 3.4, 0.5),
                Component.translatable("spire_core_sky.holo.hall"),
                1.0f, 220, 1073741824, "spire_core_sky_hall");
        SpireCore.LOG.info("Tour Horloge construite en 0 {} 0 (pointe {})", base, base + h);
    }

    // ──────────────────────────────────────────────────────────── le parvis

    /**
     * Transforme la couronne entre 32 et PLAINS en prairie : relief raccordé
     * à la base, herbe, fleurs, et biome plains réécrit dans les chunks.
     */
    private static void plains(ServerLevel level, int base) {
        // passe 1 : le sol
        for (int x = -PLAINS; x <= PLAINS; x++)
            for (int z = -PLAINS; z <= PLAINS; z++) {
                double d = Math.sqrt(x * x + z * z);
                // Only the ring from 32 (PLAZA + 15) to PLAINS is reshaped. The plaza inside it is
                // left to grounds().
                if (d > PLAINS || d < PLAZA + 15) continue;

                int natural = level.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z) - 1;

                // à plat sur la base jusqu'à 44, puis retour progressif au
                // relief naturel à PLAINS
                double k = d < 44 ? 0.0 : Math.min(1.0, (d - 44) / 20.0);
                // This is smoothstep, so the ground meets the flat base and the natural relief
                // without a crease. For base -50, natural 70 and d = 54: k = 0.5, smoothstep keeps
                // 0.5, and top = -50 + 120 * 0.5 = 10.
                k = k * k * (3 - 2 * k);
                int top = (int) Math.round(base + (natural - base) * k);

                // tout ce qui dépasse du nouveau sol est rasé sur 24 blocs
                int clearTo = Math.max(natural, top) + 24;
                // l'eau présente au-dessus du sol est conservée
                int surface = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
                boolean wet = surface > natural
                        && !level.getFluidState(new BlockPos(x, surface, z)).isEmpty();
                // When there is no water, MIN_VALUE makes every "y <= waterTop" and "top <
                // waterTop" test below false. When there is water, it is topped up to at least sea
                // level minus one.
                int waterTop = wet ? Math.max(surface, level.getSeaLevel() - 1) : Integer.MIN_VALUE;

                for (int y = top + 1; y <= clearTo; y++) {
                    BlockState want = (y <= waterTop) ? Blocks.WATER.defaultBlockState() : AIR;
                    BlockState b = level.getBlockState(new BlockPos(x, y, z));
                    // Comparing states before writing avoids needless block updates on columns
                    // that are already right.
                    if (b != want)
                        set(level, x, y, z, want);
                }
                boolean underwater = top < waterTop;

                // terre pleine sous la surface, puis on comble les vides jusqu'à la roche
                for (int y = top - 3; y < top; y++)
                    set(level, x, y, z, Blocks.DIRT.defaultBlockState());
                // The downward fill is capped at 60 blocks and stops above the build floor, so a
                // deep cave or ravine cannot run the loop to the bottom of the world.
                for (int y = top - 4, n = 0; n < 60 && y > level.getMinBuildHeight(); y--, n++) {
                    BlockState b = level.getBlockState(new BlockPos(x, y, z));
                    if (b.isAir() || !b.getFluidState().isEmpty()
                            || b.getBlock() instanceof LeavesBlock) {
                        set(level, x, y, z, Blocks.DIRT.defaultBlockState()); // remplit le vide
                        continue;
                    }
                    break; // atteint la roche
                }

                if (underwater) {
                    set(level, x, top, z, ((x * 31 + z * 17) % 7 == 0)
                            ? Blocks.GRAVEL.defaultBlockState() : Blocks.SAND.defaultBlockState());
                } else {
                    // sol sain + touffes d'herbe éparses
                    set(level, x, top, z, top == waterTop
                            ? Blocks.SAND.defaultBlockState() : Blocks.GRASS_BLOCK.defaultBlockState());
                    // A sand shoreline block gets no grass or flowers.
                    if (top == waterTop) continue;
                    if (rnd.nextInt(5) == 0)
                        set(level, x, top + 1, z, Blocks.SHORT_GRASS.defaultBlockState());
                    else if (rnd.nextInt(40) == 0)
                        set(level, x, top + 1, z, rnd.nextBoolean()
                                ? Blocks.DANDELION.defaultBlockState() : Blocks.POPPY.defaultBlockState());
                }
            }

        // passe 2 : le biome, réécrit par cellules de 4 blocs dans le cercle,
        // puis renvoyé aux clients
        try {
            Holder.Reference<Biome> plains = level.registryAccess().registryOrThrow(Registries.BIOME)
                    .getHolderOrThrow(Biomes.PLAINS);
            // The climate sampler is required by fillBiomesFromNoise, but the resolver below never
            // consults it.
            Climate.Sampler sampler = level.getChunkSource().randomState().sampler();
            double r2 = PLAINS * PLAINS;
            List<ChunkAccess> changed = new ArrayList<>();
            // Chunks -5..5 span blocks -80..95, which is enough for the radius-64 circle.
            for (int cx = -5; cx <= 5; cx++)
                for (int cz = -5; cz <= 5; cz++) {
                    LevelChunk chunk = level.getChunk(cx, cz);
                    chunk.fillBiomesFromNoise((qx, qy, qz, smp) -> {
                        // Biome cells are 4 blocks wide, so the quart coordinates are shifted by 2
                        // to get the block position. Cells outside the circle get their existing
                        // biome back, unchanged.
                        int bx = qx << 2, bz = qz << 2;
                        return (bx * bx + bz * bz <= r2) ? plains : chunk.getNoiseBiome(qx, qy, qz);
                    }, sampler);
                    chunk.setUnsaved(true); // sans ça, le biome n'est pas écrit sur disque
                    changed.add(chunk);
                }
            // Clients cache biomes per chunk, so without this resend the change only shows after
            // the chunk is reloaded.
            level.getChunkSource().chunkMap.resendBiomesForChunks(changed);
        } catch (Throwable t) {
            SpireCore.LOG.warn("Impossible de changer le biome autour de la tour", t);
        }
    }

    private static void grounds(ServerLevel level, int base, boolean fresh) {
        // A fresh tower rebuilds out to 32.5 blocks. A rebuild of an existing one only touches the
        // 27.5-block core, which keeps the players' surroundings intact.
        double reach = fresh ? AREA - 17.5 : PROTECT - 0.5;

        // ── dégagement au-dessus de la base, puis le sol : herbe en bordure,
        //    douves, muret à lanternes et cour pavée au centre
        for (int x = -32; x <= 32; x++)
            for (int z = -32; z <= 32; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d > reach) continue;
                // près de la tour on dégage jusqu'à +40, plus loin jusqu'à +18
                int clearTo = d < PLAZA + 7 ? base + 40 : base + 18;
                for (int y = base + 1; y <= clearTo; y++)
                    set(level, x, y, z, AIR);
                // Rings from the outside in: grass beyond 23.5, a polished rim from 22.5 to 23.5,
                // the moat from 18.5 to 22.5, the low wall from 16.3 to 18.5, dark copper out to
                // 16.3, a copper ring between 13 and 14.2, and a checkerboard in the centre.
                if (d > 23.5) {
                    set(level, x, base, z, Blocks.GRASS_BLOCK.defaultBlockState());
                    for (int y = base - 3; y < base; y++)
                        set(level, x, y, z, Blocks.DIRT.defaultBlockState());
                    continue;
                }
                // The stone bed under the plaza is laid only on a fresh tower, so a rebuild never
                // overwrites what lies below.
                if (fresh)
                    for (int y = base - 9; y < base - 2; y++)
                        set(level, x, y, z, Blocks.STONE.defaultBlockState());
                if (d >= 18.5 && d < 22.5) {
                    // douves : fond dallé, deux blocs d'eau
                    set(level, x, base - 2, z, TILES);
                    set(level, x, base - 1, z, Blocks.WATER.defaultBlockState());
                    set(level, x, base, z, Blocks.WATER.defaultBlockState());
                    continue;
                }
                for (int y = base - 2; y < base; y++)
                    set(level, x, y, z, POLISHED);
                BlockState floor;
                if (d >= 22.5) floor = POLISHED;
                else if (d > 16.3) floor = TRIM_DARK;
                else if (d > 13.0 && d < 14.2) floor = TRIM;
                else floor = Math.floorMod(x + z, 2) == 0 ? TILES : POLISHED;
                set(level, x, base, z, floor);
                if (d >= 16.3 && d < 18.5) {
                    // muret, avec une lanterne de temps en temps
                    set(level, x, base + 1, z, WALL);
                    if (rnd.nextInt(9) == 0)
                        set(level, x, base + 2, z, Blocks.LANTERN.defaultBlockState());
                }
            }

        // ── sur une tour neuve seulement : on comble les vides sous le parvis
        //    (grottes, eau, feuillage) en descendant jusqu'au premier vrai bloc
        //    de terrain, plus profond vers le centre.
        int minY = level.getMinBuildHeight();
        for (int x = -33; x <= 33; x++)
            for (int z = -33; z <= 33; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d > 33.5) continue;
                // The fresh check sits inside the loop, so on a rebuild this pass does nothing.
                if (!fresh) continue;
                int start = d > PLAZA + 6.5 ? base - 4 : base - 10;
                // The fill is deeper toward the centre. At d = 0 it is round(3 + 33.5 * 1.4) = 50
                // blocks, and at the 33.5 edge it is 3.
                int maxDepth = (int) Math.round(3 + (33.5 - d) * 1.4);
                for (int y = start, n = 0; n < maxDepth && y > minY; y--, n++) {
                    BlockState b = level.getBlockState(new BlockPos(x, y, z));
                    // vide à remplir = air, bloc remplaçable, fluide ou feuillage
                    boolean vide = b.isAir() || b.canBeReplaced() || !b.getFluidState().isEmpty()
                            || b.getBlock() instanceof LeavesBlock;
                    // Stopping at the first solid block keeps natural terrain and anything built
                    // underneath.
                    if (!vide) break;       // sol atteint → on arrête
                    BlockState fill = d > 31.5
                            ? (rnd.nextInt(4) == 0 ? Blocks.MOSSY_COBBLESTONE.defaultBlockState()
                                                   : Blocks.COBBLED_DEEPSLATE.defaultBlockState())
                            : (d > PLAZA + 6.5 ? Blocks.DIRT.defaultBlockState()
                                               : Blocks.STONE.defaultBlockState());
                    set(level, x, y, z, fill);
                }
            }

        // allée sud dallée, bordée de murets, et quatre lanternes
        for (int x = -2; x <= 2; x++)
            for (int z = PLAZA - 1; z <= PLAZA + 7; z++) {
                set(level, x, base, z, Math.abs(x) == 2 ? TRIM_DARK : POLISHED);
                set(level, x, base + 1, z, Math.abs(x) == 2 ? WALL : AIR);
            }
        set(level, -2, base + 2, PLAZA + 7, Blocks.LANTERN.defaultBlockState());
        set(level,  2, base + 2, PLAZA + 7, Blocks.LANTERN.defaultBlockState());
        set(level, -2, base + 2, PLAZA - 1, Blocks.LANTERN.defaultBlockState());
        set(level,  2, base + 2, PLAZA - 1, Blocks.LANTERN.defaultBlockState());
    }

    /** Fût à paliers, flèche et contreforts. */
    private static void body(ServerLevel level, int base, int h) {
        // Thirteen blocks covers the widest shaft (10) plus its ribs out to r + 1.5.
        final int R = MAX_RADIUS + 3;
        for (int ry = 0; ry <= h; ry++) {
            int y = base + ry;
            float r = radius(ry, h);
            // A zero radius means ry has passed the top, so no later layer can have blocks.
            if (r <= 0) break;
            boolean cone = r < 3f;
            int ribs = r >= 7f ? 12 : 8;
            for (int x = -R; x <= R; x++)
                for (int z = -R; z <= R; z++) {
                    double d = Math.sqrt(x * x + z * z);
                    if (cone) {
                        if (d > r) continue;
                        set(level, x, y, z,
                                d > r - 1 ? (ry % 3 == 0 ? GOLD : TRIM) : POLISHED);
                        continue;
                    }
                    // The angle is normalized to 0..360 so the modulo arithmetic for ribs and
                    // windows never sees a negative value.
                    double ang = (Math.toDegrees(Math.atan2(z, x)) + 360) % 360;
                    double ribStep = 360.0 / ribs;
                    double toRib = Math.abs(((ang % ribStep) + ribStep) % ribStep);
                    // toRib is the angular distance to the nearest rib, in degrees, from 0 to half
                    // a step.
                    toRib = Math.min(toRib, ribStep - toRib);
                    if (d >= r - 0.5 && d < r + 0.5) {
                        // paroi : vitrail éclairé de l'intérieur, sinon maçonnerie à bandeaux
                        int win = window(ang, ribStep, ry, r);
                        if (win > 0) {
                            set(level, x, y, z, win == 2 ? GLASS_P : GLASS);
                            // The light block sits one block inside the wall, right behind the
                            // glass, so the window looks lit from within.
                            int ix = (int) Math.round(x * (r - 1) / d);
                            int iz = (int) Math.round(z * (r - 1) / d);
                            set(level, ix, y, iz, win == 2 ? LIGHT_P : LIGHT);
                        } else {
                            // A copper band marks the first layer of every 16-layer storey. Layer
                            // 12 gets a polished band from the second storey up.
                            int band = ry % 16;
                            set(level, x, y, z, band == 0 ? TRIM
                                    : (band == 12 && ry >= 16 ? POLISHED : stone()));
                        }
                    } else if (d >= r + 0.5 && d < r + 1.5) {
                        // nervures saillantes, seulement dans l'axe de chaque nervure
                        if (toRib * Math.PI / 180 * r >= 0.9) continue;
                        set(level, x, y, z, ry % 16 == 0 ? CHISELED : POLISHED);
                    }
                }
            // The cornice sits on the last layer of the wider tier and bridges it to the narrower
            // tier above.
            if (tierEnd(ry, h))
                cornice(level, y, r, radius(ry + 1, h), ribs);
        }

        // pointe : or, ampoule, paratonnerre
        int tip = base + h;
        set(level, 0, tip + 1, 0, GOLD);
        set(level, 0, tip + 2, 0, BULB);
        set(level, 0, tip + 3, 0, Blocks.LIGHTNING_ROD.defaultBlockState());

        // contreforts : 8 rampes en escalier descendant vers l'extérieur
        for (int k = 0; k < 8; k++) {
            // Buttresses are offset 22.5° so they fall between the four clock faces on the axes.
            double a = Math.toRadians(22.5 + k * 45);
            for (int s = 0; s <= 5; s++) {
                double rr = 11 + s;
                int px = (int) Math.round(Math.cos(a) * rr);
                int pz = (int) Math.round(Math.sin(a) * rr);
                // Steps descend 3 blocks per step outward, from base + 18 at radius 11 to base + 3
                // at radius 16. Only the outermost step gets a wall and a bulb on top.
                int top = base + 18 - s * 3;
                // colonne pleine du parvis jusqu'à la marche
                for (int y2 = base + 1; y2 <= top; y2++)
                    set(level, px, y2, pz, s == 5 && y2 == top ? CHISELED : POLISHED);
                if (s < 5) continue;
                set(level, px, top + 1, pz, WALL);
                set(level, px, top + 2, pz, BULB);
            }
        }
    }

    /** Fenêtre en ogive : 0 = mur, 1 = vitrail orange, 2 = vitrail violet (une sur cinq). */
    private static int window(double ang, double ribStep, int ry, float r) {
        // There are no windows in the first storey (the hall and the lower clocks are there) or on
        // the narrow upper tiers.
        if (ry < 16 || r < 4f) return 0;
        int band = ry % 16;
        if (band < 3 || band > 11) return 0;
        // centrée entre deux nervures
        double rel = (ang - ribStep / 2) % ribStep;
        rel = (rel + ribStep) % ribStep;
        double fromCenter = Math.min(rel, ribStep - rel);
        // The opening narrows over bands 9, 10 and 11 to form the pointed arch. For a 30° step,
        // bands 3..8 are 6.75° wide on each side of the centre and band 11 is 1.2°.
        double halfWidth = (ribStep / 2) * (band <= 8 ? 0.45 : band == 9 ? 0.32 : band == 10 ? 0.2 : 0.08);
        if (fromCenter > halfWidth) return 0;
        // Bays are counted around the storey, and the storey number is added so the purple bays
        // shift from one storey to the next. Every fifth index is purple.
        int which = (int) Math.floor((ang - ribStep / 2 + 360) / ribStep) + ry / 16;
        return Math.floorMod(which, 5) == 0 ? 2 : 1;
    }

    /** Corniche débordante + couronne de feux à la jonction de deux paliers. */
    private static void cornice(ServerLevel level, int y, float r, float rn, int ribs) {
        for (int x = -R1; x <= R1; x++)
            for (int z = -R1; z <= R1; z++) {
                double d = Math.sqrt(x * x + z * z);
                // The lip on y + 1 runs from the inner edge of the next tier (rn - 0.5) out past
                // this tier's wall. Its outer overhang (from r + 0.6) is bright copper, and a
                // polished ledge under it carries that overhang.
                if (d < r + 1.6 && d >= rn - 0.5)
                    set(level, x, y + 1, z, d >= r + 0.6 ? TRIM : TRIM_DARK);
                if (d >= r + 0.6 && d < r + 1.6)
                    set(level, x, y, z, POLISHED);
            }
        for (int k = 0; k < ribs; k++) {
            double a = Math.toRadians(k * 360.0 / ribs);
            // One post per rib, at r + 1, alternating bulbs and end rods.
            int px = (int) Math.round(Math.cos(a) * (r + 1));
            int pz = (int) Math.round(Math.sin(a) * (r + 1));
            set(level, px, y + 2, pz, WALL);
            set(level, px, y + 3, pz, WALL);
            set(level, px, y + 4, pz, k % 2 == 0 ? BULB : Blocks.END_ROD.defaultBlockState());
        }
    }

    private static final int R1 = MAX_RADIUS + 3;

    /** 4 cadrans (un par face) + l'engrenage sous le cadran sud, puis 4 cadrans plus haut. */
    private static void clocks(ServerLevel level, int base, int h) {
        // With h = 240: ry = 72, radius 9, so the faces stand at 11. That is flush against the
        // ribs, which end at r + 1.5.
        int ry = (int) (h * 0.30);
        int y = base + ry;
        int dist = (int) radius(ry, h) + 2;

        clock(level, 0, y, dist, 8); // sud : le grand cadran, 8 de rayon
        // The large dial reaches 9.3 below its centre and the gear's teeth reach 6.6 above its own
        // centre. Seventeen blocks lower leaves a gap between them.
        gear(level, y - 17, dist, 5); // engrenage sous le cadran sud
        for (int face = 1; face < 4; face++)
            clock(level, face, y, dist, 6);

        // With h = 240: ry2 = 132, radius 7, so the upper faces stand at 9.
        int ry2 = (int) (h * 0.55);
        int dist2 = (int) radius(ry2, h) + 2;
        for (int face = 0; face < 4; face++)
            clock(level, face, base + ry2, dist2, 4);
    }

    /** face 0=sud(+z) 1=nord(-z) 2=est(+x) 3=ouest(-x) */
    private static void facePut(ServerLevel level, int face, int a, int y, int dist, BlockState s) {
        // For each face, dist is the distance out along its axis and a is the horizontal offset
        // along the face. y is absolute.
        switch (face) {
            case 0: set(level, a, y, dist, s); break;
            case 1: set(level, -a, y, -dist, s); break;
            case 2: set(level, dist, y, -a, s); break;
            default: set(level, -dist, y, a, s); break;
        }
    }

    private static void clock(ServerLevel level, int face, int cy, int dist, int rad) {
        for (int a = -rad - 1; a <= rad + 1; a++)
            for (int b = -rad - 1; b <= rad + 1; b++) {
                double d = Math.sqrt(a * a + b * b);
                // The disc reaches 1.3 beyond rad, which gives it a one-block gold rim.
                if (d > rad + 1.3) continue;
                BlockState s;
                if (d > rad + 0.3) s = GOLD;
                else if (d > rad - 0.7) s = TRIM;
                else if (d > rad - 2.0 && hourMark(a, b, 10)) s = GOLD;
                else s = (d < rad - 3 ? Blocks.SMOOTH_QUARTZ : Blocks.QUARTZ_BRICKS).defaultBlockState();
                // aiguilles : une verticale, une en diagonale
                if ((a == 0 && b >= 0 && b <= rad - 2) || (a >= 0 && a == -b && a <= rad - 4))
                    s = Blocks.POLISHED_BLACKSTONE.defaultBlockState();
                if (a == 0 && b == 0) s = GOLD;
                facePut(level, face, a, cy + b, dist, s);
            }
    }

    /** Engrenage sur la face sud : roue dentée, moyeu d'or, rayons en croix. */
    private static void gear(ServerLevel level, int cy, int dist, int rad) {
        for (int a = -rad - 2; a <= rad + 2; a++)
            for (int b = -rad - 2; b <= rad + 2; b++) {
                double d = Math.sqrt(a * a + b * b);
                // The angle is folded into one 45° sector, so teeth appear 8 times around the
                // wheel. A tooth takes the 24° of each sector on either side of the sector border.
                double ang = (Math.toDegrees(Math.atan2(b, a)) + 360) % 45;
                boolean tooth = d > rad && d <= rad + 1.6 && (ang < 12 || ang > 33);
                BlockState s = null;
                if (tooth || (d > rad - 1.3 && d <= rad)) s = TRIM;
                else if (d <= 1.5) s = GOLD;
                else if (d < rad - 1.3 && (a == 0 || b == 0)) s = TRIM_DARK;
                if (s != null) facePut(level, 0, a, cy + b, dist, s);
            }
    }

    /** Repère d'heure : tous les 30°, sur une largeur de {@code width} degrés. */
    private static boolean hourMark(int a, int b, double width) {
        // A mark covers width / 2 degrees on each side of every 30° step. With width 10, that is
        // ±5°.
        double ang = (Math.toDegrees(Math.atan2(b, a)) + 360) % 30;
        return ang < width / 2 || ang > 30 - width / 2;
    }

    // ────────────────────────────────────────────────────────── les anneaux

    private static void rings(ServerLevel level, int base, int h) {
        tiltedRing(level, base + (int) (h * 0.42), radius((int) (h * 0.42), h) + 10, 18, 0);
        tiltedRing(level, base + (int) (h * 0.66), radius((int) (h * 0.66), h) + 8, -14, 70);
        tiltedRing(level, base + (int) (h * 0.84), radius((int) (h * 0.84), h) + 7, 9, 140);
        // anneau à plat près de la pointe
        tiltedRing(level, base + (int) (h * 0.97), 16, 0, 0);
        // et un anneau incliné au-dessus de la pointe
        tiltedRing(level, base + h + 6, 24, 6, 30);
    }

    private static void tiltedRing(ServerLevel level, int cy, double r, double tiltDeg, double yawDeg) {
        double tilt = Math.toRadians(tiltDeg), yaw = Math.toRadians(yawDeg);
        // Taking three samples per block of circumference leaves no gaps after rounding. r = 20
        // gives 376 samples.
        int samples = (int) (r * 2.0 * Math.PI * 3.0);
        for (int i = 0; i < samples; i++) {
            double t = i * 2 * Math.PI / samples;
            // This draws two concentric strands, r and r + 1. The outer one is lighter.
            for (double rr = r; rr <= r + 1.0; rr += 1.0) {
                // cercle de rayon r, basculé puis tourné
                double x = Math.cos(t) * rr;
                double z0 = Math.sin(t) * rr;
                // The circle is first tilted around the x axis, which lifts z into y, and then
                // rotated around the vertical axis by yaw.
                double y = z0 * Math.sin(tilt);
                double z = z0 * Math.cos(tilt);
                double xr = x * Math.cos(yaw) - z * Math.sin(yaw);
                double zr = x * Math.sin(yaw) + z * Math.cos(yaw);
                // repères d'or tous les 30°
                double deg = Math.toDegrees(t);
                // Marks cover the first 3.5° of every 30°.
                boolean mark = (deg % 30) < 3.5;
                BlockState s = rr > r ? (mark ? GOLD : TRIM) : (mark ? GOLD : TRIM_DARK);
                set(level, (int) Math.round(xr), cy + (int) Math.round(y), (int) Math.round(zr), s);
            }
        }
    }

    // ───────────────────────────────────────────────────────── l'aqueduc

    /** Aqueduc en arcades sur l'anneau 25–28, tablier à base + 11. */
    private static void aqueduct(ServerLevel level, int base) {
        final int rIn = 25, rOut = 28;
        int length = 29;
        int y = base + 11;
        int period = 9, arches = 18;
        double pillar = 2.2, barrel = period - pillar;

        for (int x = -length; x <= length; x++)
            for (int z = -length; z <= length; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d < rIn || d >= rOut) continue;
                double ang = Math.atan2(z, x);
                // Above the south alley the deck is solid, with no rail or piers, so the passage
                // under it stays open.
                if (z > 0 && Math.abs(x) <= 3) {
                    // passage au-dessus de l'allée sud : tablier plein
                    set(level, x, y, z, POLISHED);
                    set(level, x, y - 1, z, CHISELED);
                    continue;
                }
                // abscisse le long du rayon moyen (26.5)
                double s = (ang + Math.PI) * 26.5;
                double u = ((s % period) + period) % period;
                boolean edge = d >= rOut - 1 || d < rIn + 1;
                // tablier, garde-corps sur les bords
                set(level, x, y, z, POLISHED);
                if (edge) set(level, x, y + 1, z, WALL);
                // Piers are 2.2 blocks of arc wide. The remaining 6.8 blocks form each arch.
                if (u < pillar) {
                    // pile pleine jusqu'au tablier
                    for (int y2 = base + 1; y2 < y; y2++)
                        set(level, x, y2, z, y2 == base + 1 ? CHISELED : stone());
                } else {
                    // voûte en arc, remplie jusqu'au tablier
                    double du = u - pillar - barrel / 2;
                    double half = barrel / 2;
                    // The arch is a stretched half-circle. At its centre half = 3.4, so the top is
                    // base + 6 + round(4.08) = base + 10, just under the deck at base + 11. At the
                    // piers it drops to base + 6.
                    int archTop = base + 6 + (int) Math.round(Math.sqrt(Math.max(0, half * half - du * du)) * 1.2);
                    for (int y2 = archTop; y2 < y; y2++)
                        set(level, x, y2, z, y2 == archTop ? TRIM_DARK : stone());
                }
            }
        // poteaux à lanterne tout autour, sauf au-dessus de l'allée sud
        for (int i = 0; i < arches; i++) {
            double a = i * 2 * Math.PI / arches;
            int px = (int) Math.round(Math.cos(a) * 26.5);
            int pz = (int) Math.round(Math.sin(a) * 26.5);
            // Posts skip the section above the alley, which is widened to |px| <= 4.
            if (pz > 0 && Math.abs(px) <= 4) continue;
            set(level, px, y + 1, pz, WALL);
            set(level, px, y + 2, pz, Blocks.LANTERN.defaultBlockState());
        }
    }

    // ─────────────────────────────────────────────────────────── réserves

    /** Quatre réserves flottantes autour de la tour, chacune avec un coffre sous auvent. */
    public static List<BlockPos> reserves(ServerLevel level, int base) {
        List<BlockPos> chests = new ArrayList<>();
        // This uses its own generator, separate from the tower's, so placing reserves does not
        // change the tower layout.
        Random r = new Random(level.getSeed() ^ 0xF2AL);
        for (int i = 0; i < 4; i++) {
            double a = Math.toRadians(45 + i * 90);
            // The reserves sit on the diagonals, 40 blocks out, at about (±28, ±28), at heights
            // base + 16, +25, +34 and +43.
            int cx = (int) Math.round(Math.cos(a) * 40.0);
            int cz = (int) Math.round(Math.sin(a) * 40.0);
            int cy = base + 16 + i * 9;
            // The chunks under the island are loaded before any block is written.
            for (int x = cx - 5; x <= cx + 5; x++)
                for (int z = cz - 5; z <= cz + 5; z++)
                    level.getChunk(x >> 4, z >> 4);

            // socle en cône renversé, mousse au sommet, air dégagé au-dessus
            for (int dx = -3; dx <= 3; dx++)
                for (int dz = -3; dz <= 3; dz++) {
                    double d = Math.sqrt(dx * dx + dz * dz);
                    if (d > 3.4) continue;
                    // The base is an inverted cone, 4 blocks deep at the centre plus one, and
                    // thinning toward the edge.
                    int bottom = cy - (int) Math.round(4.0 * (1.0 - d / 3.6)) - 1;
                    for (int y = bottom; y <= cy; y++)
                        level.setBlock(new BlockPos(cx + dx, y, cz + dz),
                                y == cy ? Blocks.MOSS_BLOCK.defaultBlockState()
                                        : r.nextInt(3) == 0 ? Blocks.WAXED_OXIDIZED_CUT_COPPER.defaultBlockState()
                                        : Blocks.DEEPSLATE_BRICKS.defaultBlockState(), FLAGS);
                    for (int y = cy + 1; y <= cy + 4; y++)
                        if (!level.getBlockState(new BlockPos(cx + dx, y, cz + dz)).isAir())
                            level.setBlock(new BlockPos(cx + dx, y, cz + dz), AIR, FLAGS);
                }

            // auvent : quatre poteaux et un toit de dalles
            for (int[] c : new int[][]{{-2, -2}, {2, -2}, {-2, 2}, {2, 2}})
                for (int y = cy + 1; y <= cy + 3; y++)
                    level.setBlock(new BlockPos(cx + c[0], y, cz + c[1]), Blocks.DARK_OAK_FENCE.defaultBlockState(), FLAGS);
            for (int dx = -2; dx <= 2; dx++)
                for (int dz = -2; dz <= 2; dz++)
                    level.setBlock(new BlockPos(cx + dx, cy + 4, cz + dz),
                            Blocks.WAXED_CUT_COPPER_SLAB.defaultBlockState(), FLAGS);
            level.setBlock(new BlockPos(cx, cy + 3, cz),
                    Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true), FLAGS);

            BlockPos chest = new BlockPos(cx, cy + 1, cz);
            // The pool is fixed before the chest is placed. Flag 3 also updates neighbours so the
            // chest block entity appears at once.
            reservePool(level, chest);
            level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
            chests.add(chest);
            Holograms.spawn(level, new Vec3(cx + 0.5, cy + 2.2, cz + 0.5),
                    Component.translatable("spire_core_sky.holo.reserve"),
                    0.7f, 160, 1073741824, "spire_core_sky_reserve");
        }
        return chests;
    }

    /** Contenu possible d'une réserve : objet, min, max, poids, éveil requis. */
    private static final Object[][] RESERVE = {
            {"minecraft:dirt", 4, 12, 10, 0}, {"minecraft:sand", 4, 12, 6, 0},
            {"minecraft:gravel", 4, 12, 6, 0}, {"minecraft:cobblestone", 8, 16, 6, 0},
            {"minecraft:oak_sapling", 1, 2, 5, 0}, {"minecraft:birch_sapling", 1, 1, 2, 0},
            {"minecraft:bone_meal", 3, 8, 7, 0}, {"minecraft:wheat_seeds", 2, 4, 4, 0},
            {"minecraft:sugar_cane", 1, 2, 3, 0}, {"minecraft:string", 2, 4, 3, 0},
            {"minecraft:clay_ball", 2, 6, 4, 0}, {"minecraft:iron_nugget", 2, 6, 5, 0},
            {"minecraft:coal", 1, 3, 3, 0}, {"minecraft:kelp", 1, 3, 2, 0},
            {"minecraft:leather", 1, 2, 2, 0}, {"exdeorum:stone_pebble", 4, 12, 5, 0},
            {"exdeorum:porcelain_clay_ball", 2, 4, 3, 0}, {"exdeorum:grass_seeds", 1, 1, 2, 0},
            {"exdeorum:silk_worm", 1, 1, 2, 0}, {"exdeorum:dust", 4, 8, 3, 0},
            {"minecraft:raw_iron", 1, 2, 3, 1}, {"minecraft:raw_copper", 1, 3, 3, 1},
            {"create:raw_zinc", 1, 2, 3, 1}, {"create:andesite_alloy", 1, 4, 4, 1},
            {"exdeorum:iron_ore_chunk", 2, 4, 3, 1}, {"exdeorum:copper_ore_chunk", 2, 4, 3, 1},
            {"minecraft:redstone", 1, 4, 3, 2}, {"minecraft:slime_ball", 1, 2, 2, 2},
            {"minecraft:glowstone_dust", 1, 3, 2, 3}, {"minecraft:quartz", 1, 4, 2, 3},
            {"minecraft:lapis_lazuli", 1, 3, 2, 3}, {"minecraft:raw_gold", 1, 1, 2, 2},
            {"minecraft:blaze_rod", 1, 1, 1, 3}, {"create:copper_sheet", 1, 2, 2, 2},
            {"create:iron_sheet", 1, 2, 2, 2}, {"create:brass_ingot", 1, 1, 1, 4},
            {"minecraft:prismarine_shard", 1, 3, 2, 4}, {"minecraft:ender_pearl", 1, 1, 1, 5},
            {"minecraft:diamond", 1, 1, 1, 6}
    };

    /**
     * Recharge une réserve : un à trois lots tirés au poids parmi les objets
     * existants et déjà accessibles au niveau d'éveil du monde.
     */
    public static void refillReserve(ServerLevel level, BlockPos pos) {
        // coffre disparu ou remplacé : on le repose
        if (!(level.getBlockEntity(pos) instanceof ChestBlockEntity)
                || !level.getBlockState(pos).is(Blocks.CHEST)) {
            level.setBlock(pos, AIR, 3);
            level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        }
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity ch) {
            reservePool(level, pos);
            ch.clearContent();
            List<Object[]> pool = new ArrayList<>();
            int total = 0;
            // The awakening level is capped at 10.
            int beaten = Math.min(10, SpireWorld.get(level.getServer()).eveil);
            for (Object[] e : RESERVE) {
                ResourceLocation rl = ResourceLocation.tryParse((String) e[0]);
                // Entries whose item is not registered are skipped, as are entries above the level
                // or whose namespace is gated higher.
                if (rl != null && BuiltInRegistries.ITEM.containsKey(rl) && (Integer) e[4] <= beaten
                        && GatesCompat.strateOf(rl.getNamespace()) <= beaten) {
                    pool.add(e);
                    total += (Integer) e[3];
                }
            }
            RandomSource r = level.getRandom();
            int n = 1 + r.nextInt(3);
            // total > 0 guards against an empty pool, since nextInt(0) would throw.
            for (int k = 0; k < n && total > 0; k++) {
                // This is a weighted pick. roll lands in [0, total) and each weight is subtracted
                // until it goes negative. With weights 10 and 6 (total 16), a roll of 12 picks the
                // second entry.
                int roll = r.nextInt(total);
                for (Object[] e : pool) {
                    roll -= (Integer) e[3];
                    if (roll < 0) {
                        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse((String) e[0]));
                        // The count is uniform in [min, max], both ends included.
                        int c = (Integer) e[1] + r.nextInt((Integer) e[2] - (Integer) e[1] + 1);
                        // The precedence is 4 + ((k * 9) % 27), which gives slots 4, 13 and 22:
                        // the middle column of each row.
                        ch.setItem(4 + k * 9 % 27, new ItemStack(item, c));
                        break;
                    }
                }
            }
            ch.setChanged();
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5,
                    8, 0.4, 0.3, 0.4, 0.0);
        }
    }

    // ─────────────────────────────────────────────────────── îles suspendues

    private static void islands(ServerLevel level, int base, int h) {
        int n = 11;
        for (int i = 0; i < n; i++) {
            // The islands are spread evenly (about 32.7° apart) with up to 0.4 rad of jitter.
            double a = i * 2 * Math.PI / n + rnd.nextDouble() * 0.4;
            double dist = 32 + rnd.nextInt(14);
            int cx = (int) Math.round(Math.cos(a) * dist);
            int cz = (int) Math.round(Math.sin(a) * dist);
            // For h = 240 the heights span base + 24 to base + 155.
            int cy = base + 24 + rnd.nextInt((int) (h * 0.55));
            int rad = 3 + rnd.nextInt(4);
            island(level, cx, cy, cz, rad, i);
        }
    }

    /** Îlot en cône renversé, lanternes pendues aux bords, ruine ou arbre dessus. */
    private static void island(ServerLevel level, int cx, int cy, int cz, int rad, int idx) {
        // For rad 4: depth 9.
        int depth = (int) (rad * 1.8) + 2;
        for (int dx = -rad - 1; dx <= rad + 1; dx++)
            for (int dz = -rad - 1; dz <= rad + 1; dz++) {
                // Noise added to the distance roughens the island edge.
                double d = Math.sqrt(dx * dx + dz * dz) + rnd.nextDouble() * 0.6;
                if (d > rad + 0.5) continue;
                int bottom = cy - (int) Math.round(depth * (1.0 - d / (rad + 0.6))) - rnd.nextInt(2);
                for (int y = bottom; y <= cy; y++) {
                    BlockState s;
                    if (y == cy) s = Blocks.GRASS_BLOCK.defaultBlockState();
                    else if (y >= cy - 2) s = Blocks.DIRT.defaultBlockState();
                    else {
                        int v = rnd.nextInt(10);
                        s = v < 4 ? Blocks.DEEPSLATE.defaultBlockState()
                                : v < 6 ? Blocks.TUFF.defaultBlockState()
                                : v < 7 ? Blocks.AMETHYST_BLOCK.defaultBlockState()
                                : Blocks.STONE.defaultBlockState();
                    }
                    set(level, cx + dx, y, cz + dz, s);
                }
                // chaîne et lanterne pendues sous le bord
                if (d > rad - 1.2 && rnd.nextInt(7) == 0) {
                    int len = 2 + rnd.nextInt(5);
                    int y0 = bottom - 1;
                    for (int k = 0; k < len; k++)
                        set(level, cx + dx, y0 - k, cz + dz, Blocks.CHAIN.defaultBlockState());
                    set(level, cx + dx, y0 - len, cz + dz,
                            Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
                }
            }
        // Even islands get a ruin and odd ones get a tree.
        if (idx % 2 == 0) ruin(level, cx, cy + 1, cz, 4 + rnd.nextInt(6));
        else tree(level, cx, cy + 1, cz);
        for (int k = 0; k < 2; k++) {
            int ax = cx + rnd.nextInt(rad * 2 + 1) - rad;
            int az = cz + rnd.nextInt(rad * 2 + 1) - rad;
            // Clusters only land on grass with air above, which keeps them off ruins and trunks.
            if (level.getBlockState(new BlockPos(ax, cy, az)).is(Blocks.GRASS_BLOCK)
                    && level.getBlockState(new BlockPos(ax, cy + 1, az)).isAir())
                set(level, ax, cy + 1, az, Blocks.AMETHYST_CLUSTER.defaultBlockState());
        }
    }

    /** Tourelle creuse 3×3, sommet ébréché, fenêtres à mi-hauteur et lumière au centre. */
    private static void ruin(ServerLevel level, int x0, int y0, int z0, int height) {
        for (int y = 0; y < height; y++)
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++) {
                    boolean shell = Math.abs(dx) == 1 || Math.abs(dz) == 1;
                    // The top two layers randomly lose about a third of their blocks, for a broken
                    // crown.
                    if (!shell || (y > height - 3 && rnd.nextInt(3) == 0)) continue;
                    // Windows sit at mid height, at the centre of each side.
                    boolean windowSpot = y == height / 2 && (dx == 0 || dz == 0);
                    set(level, x0 + dx, y0 + y, z0 + dz, windowSpot ? GLASS : stone());
                }
        set(level, x0, y0 + height / 2, z0, LIGHT);
    }

    private static void tree(ServerLevel level, int x0, int y0, int z0) {
        int trunk = 4 + rnd.nextInt(3);
        for (int y = 0; y < trunk; y++)
            set(level, x0, y0 + y, z0, Blocks.DARK_OAK_LOG.defaultBlockState());
        BlockState leaves = (rnd.nextBoolean() ? Blocks.CHERRY_LEAVES : Blocks.AZALEA_LEAVES)
                .defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
        int ly = y0 + trunk;
        // houppier aplati
        for (int dx = -3; dx <= 3; dx++)
            for (int dy = -2; dy <= 2; dy++)
                for (int dz = -3; dz <= 3; dz++) {
                    // Doubling dy flattens the crown vertically. Leaves only fill air, so the
                    // trunk and nearby blocks are kept.
                    double d = Math.sqrt(dx * dx + dy * dy * 2.0 + dz * dz);
                    if (d <= 3.0 + rnd.nextDouble() * 0.5
                            && level.getBlockState(new BlockPos(x0 + dx, ly + dy, z0 + dz)).isAir())
                        set(level, x0 + dx, ly + dy, z0 + dz, leaves);
                }
    }

    // ─────────────────────────────────────────────────────────────── le hall

    /** Salle ronde au pied de la tour : piliers, plafond à ampoules, porte sud, pierre runique. */
    private static void hall(ServerLevel level, int base) {
        for (int x = -9; x <= 9; x++)
            for (int z = -9; z <= 9; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d >= 9.5) continue;
                set(level, x, base, z, d >= 4.5 && d < 5.6 ? TRIM : d < 2.5 ? CHISELED : POLISHED);
                // The hall clears 13 blocks of air inside the shaft, which body() filled solid.
                for (int y = base + 1; y <= base + 13; y++)
                    set(level, x, y, z, AIR);
                set(level, x, base + 14, z, Math.floorMod(x, 4) == 0 && Math.floorMod(z, 4) == 0
                        ? BULB : Blocks.SMOOTH_BASALT.defaultBlockState());
            }
        // huit piliers, une ampoule à mi-hauteur
        for (int k = 0; k < 8; k++) {
            // Pillars are offset 22.5° so none stands on the south door axis.
            double a = Math.toRadians(k * 45 + 22.5);
            int px = (int) Math.round(Math.cos(a) * 7.5);
            int pz = (int) Math.round(Math.sin(a) * 7.5);
            for (int y = base + 1; y <= base + 13; y++)
                set(level, px, y, pz, y == base + 7 ? BULB : POLISHED);
        }
        // porte sud
        for (int x = -2; x <= 2; x++)
            for (int z = 8; z <= 13; z++)
                for (int y = base + 1; y <= base + 6; y++)
                    if (Math.abs(x) != 2 || y < base + 5)
                        set(level, x, y, z, AIR);
        for (int x = -3; x <= 3; x++)
            set(level, x, base + 7, 11, x == 0 ? GOLD : TRIM);
        set(level, -3, base + 1, 12, BULB);
        set(level, 3, base + 1, 12, BULB);

        // pierre runique au centre, entourée de quatre marches
        set(level, 0, base + 1, 0, SpireCore.RUNIC_STONE.get().defaultBlockState());
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // The stairs face the centre.
            BlockPos p = new BlockPos(0, base + 1, 0).relative(dir, 2);
            level.setBlock(p, Blocks.POLISHED_DEEPSLATE_STAIRS.defaultBlockState()
                    .setValue(StairBlock.FACING, dir.getOpposite()), FLAGS);
        }
    }

    private static void set(ServerLevel level, int x, int y, int z, BlockState s) {
        // Positions outside the build height are skipped. Flag 2 sends the change to clients
        // without neighbour updates.
        if (y < level.getMinBuildHeight() || y >= level.getMaxBuildHeight()) return;
        level.setBlock(new BlockPos(x, y, z), s, FLAGS);
    }

    /** Vide tout ce qui n'est pas de l'air au-dessus de la base, sur un carré de 37 autour de l'axe. */
    public static void clear(ServerLevel level, int base) {
        // Chunks -2..1 cover blocks -32..31, which holds the 37-block square.
        for (int cx = -2; cx <= 1; cx++)
            for (int cz = -2; cz <= 1; cz++)
                level.getChunk(cx, cz);
        // x,z ∈ [-18,18], de la base jusqu'au plafond du monde (319 au plus)
        for (int y = base; y <= Math.min(level.getMaxBuildHeight() - 1, 319); y++)
            for (int x = -18; x <= 18; x++)
                for (int z = -18; z <= 18; z++) {
                    if (!level.getBlockState(new BlockPos(x, y, z)).isAir())
                        set(level, x, y, z, AIR);
                }
    }

    /** true si la position est dans les chunks {-2..1}² autour de l'origine. */
    public static boolean towerChunks(BlockPos pos) {
        // The shift is a floor division, so negative coordinates fall in the right chunk: x = -1
        // is in chunk -1.
        int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
        return cx >= -2 && cx <= 1 && cz >= -2 && cz <= 1;
    }

    /** Bouche l'eau devant le coffre et entretient la source voisine. */
    public static void reservePool(ServerLevel level, BlockPos chest) {
        for (int dx = -1; dx <= 0; dx++)
            for (int dz = 1; dz <= 2; dz++) {
                BlockPos p = chest.offset(dx, -1, dz);
                if (level.getBlockState(p).is(Blocks.WATER))
                    level.setBlock(p, Blocks.MOSS_BLOCK.defaultBlockState(), 3);
            }
        BlockPos src = chest.offset(4, -1, 0);
        if (level.getBlockState(src).isAir() || level.getBlockState(src).is(Blocks.WATER))
            level.setBlock(src, Blocks.WATER.defaultBlockState(), 3);
        level.setBlock(chest.offset(3, -1, 0), Blocks.MOSSY_STONE_BRICKS.defaultBlockState(), FLAGS);
    }

    /** true si la position est à moins de 6 blocs (5 en hauteur) d'une réserve. */
    public static boolean nearReserve(List<BlockPos> reserves, BlockPos pos) {
        for (BlockPos r : reserves)
            if (Math.abs(r.getX() - pos.getX()) <= 6
                    && Math.abs(r.getZ() - pos.getZ()) <= 6
                    && Math.abs(r.getY() - pos.getY()) <= 5)
                return true;
        return false;
    }

    /**
     * Zone protégée : disque de rayon ZONE autour de l'axe, à partir de deux
     * blocs sous la base.
     */
    public static boolean protectedArea(BlockPos pos, int baseY) {
        int x = pos.getX(), z = pos.getZ();
        // couloir exclu au sud : |x| ≤ 8, z de 34 à 56
        if (Math.abs(x) <= 8 && z >= 34 && z <= 56) return false;
        // The test compares squares, with no sqrt. The bound is ZONE² = 4096.
        return x * x + z * z <= ZONE * ZONE
                && pos.getY() >= baseY - 2;
    }

    // ───────────────────────────────────────────────────────── ancre de chute

    /** Où tomber devant la tour, vu du parvis (face sud). */
    public static double fallZ() { return PLAZA + 1.5; }

    /**
     * 8.5 is the centre of block x = 8.
     */
    public static double fallX() { return 8.5; }

    public static double fallY(int base, int floor) {
        // Each floor adds 0.85 % of the tower height. For base -50 and h = 240 that is 2.04
        // blocks, so floor 10 gives -50 + 14 + 20.4 = -15.6.
        return base + 14 + floor * (height(base) * 0.85 / 100);
    }
}
