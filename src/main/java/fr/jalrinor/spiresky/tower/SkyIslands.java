/*
 * Builds a small starting island and ten themed floating islands straight into a ServerLevel,
 * placing every block itself instead of using world generation. shape lays down the rounded island
 * body, and tree, animals and chest add features, plants, mobs and loot on top. stratum works out
 * the island's centre with where, then seeds a Random from the world seed and the island number,
 * so terrain and block scatter repeat for the same world; trees and mob positions use the level's
 * own random and can differ. Once an island is built, every online player gets a chat notice, and
 * a title task is queued in LATER for 120 ticks later.
 */
package fr.jalrinor.spiresky.tower;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SeaPickleBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/** Ten sky islands (strata) in a ring around the center, plus a small starting island.
 *  Built block by block, each with its own terrain, plants and animals; players are
 *  notified when one appears. */
public final class SkyIslands {

    private SkyIslands() {}

    /**
     * Shared air state, used to hollow out the geode and cut its entrance.
     */
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();

    /** Island titles waiting for their server tick; SpireEvents.onTick runs each once it is due. */
    public static final List<TickTask> LATER = new ArrayList<>();

    /**
     * Writes only when y is strictly between the minimum and maximum build heights, so rows at
     * either limit are silently skipped. Flag 2 sends the change to clients without updating
     * neighbouring blocks.
     */
    private static void set(ServerLevel l, int x, int y, int z, BlockState s) {
        if (y <= l.getMinBuildHeight() || y >= l.getMaxBuildHeight()) return;
        l.setBlock(new BlockPos(x, y, z), s, 2);
    }

    /** Fill an organic island mass: flattened dome (top y=cy) with erosion and underbelly.
     *  Generate chunks first to avoid empty chunks. */
    private static void shape(ServerLevel l, Random r, int cx, int cy, int cz, int rad,
                              BlockState top, BlockState under, BlockState core) {
        // Steps 16 blocks at a time across the footprint, padded by 2, so each chunk column is
        // loaded or generated before blocks are written into it.
        for (int x = cx - rad - 2; x <= cx + rad + 2; x += 16)
            for (int z = cz - rad - 2; z <= cz + rad + 2; z += 16)
                l.getChunk(x >> 4, z >> 4);
        // Stepping by 16 can stop short of the far edge, so the chunk holding the +x,+z corner of
        // the island is loaded explicitly as well.
        l.getChunk((cx + rad) >> 4, (cz + rad) >> 4);
        // Maximum thickness under the centre: radius 9 gives (int) 11.7 + 3 = 14 blocks.
        int depth = (int) (rad * 1.3) + 3;
        for (int dx = -rad - 1; dx <= rad + 1; dx++) {
            for (int dz = -rad - 1; dz <= rad + 1; dz++) {
                // Adding up to 0.5 of random distance roughens the outline, so the edge is not a
                // perfect circle.
                double d = Math.sqrt(dx * dx + dz * dz) + r.nextDouble() * 0.5;
                if (d > rad + 0.5) continue;
                // Thickness falls off linearly toward the rim, minus 0 or 1 more block of jitter.
                // For radius 9, the centre (d=0) goes down to cy-14 or cy-15, and d=9 gives
                // round(14*0.082)=1, so it reaches cy-1 or cy-2.
                int bottom = cy - (int) Math.round(depth * (1 - d / (rad + 0.8))) - r.nextInt(2);
                // Each column is top at cy, the under block at cy-1 and cy-2, and core below that.
                for (int y = bottom; y <= cy; y++)
                    set(l, cx + dx, y, cz + dz, y == cy ? top : (y >= cy - 2 ? under : core));
            }
        }
    }

    /** Places a configured tree feature by its key; any failure is silently skipped. */
    private static void tree(ServerLevel l, ResourceKey<ConfiguredFeature<?, ?>> key, BlockPos pos) {
        // Any Throwable from lookup or placement is swallowed, so a feature that fails to grow
        // just leaves the ground bare and building carries on.
        try {
            // getHolder returns an Optional, so a key missing from the registry places nothing.
            l.registryAccess().registryOrThrow(Registries.CONFIGURED_FEATURE).getHolder(key)
                    .ifPresent(h -> h.value().place(l, l.getChunkSource().getGenerator(), l.getRandom(), pos));
        } catch (Throwable ignored) {}
    }

    /**
     * Spawns one entity per listed type, so repeating a type in the arguments gives several of it.
     */
    private static void animals(ServerLevel l, BlockPos at, EntityType<?>... types) {
        for (EntityType<?> t : types) {
            Entity e = t.create(l);
            if (e == null) continue;
            // Each entity lands on a block centre shifted by -1, 0 or +1 on x and z around the
            // anchor, with a random yaw.
            e.moveTo(at.getX() + 0.5 + (l.random.nextInt(3) - 1),
                     at.getY(), at.getZ() + 0.5 + (l.random.nextInt(3) - 1),
                     l.random.nextFloat() * 360, 0);
            // Only mobs get spawn finalisation (EVENT reason, no group data) and are made
            // persistent so they do not despawn. Other entities such as fish-like types that are
            // not mobs are added as created.
            if (e instanceof Mob m) {
                m.finalizeSpawn(l, l.getCurrentDifficultyAt(at), MobSpawnType.EVENT, null);
                m.setPersistenceRequired();
            }
            // Adds the entity to the level and the world from here on.
            l.addFreshEntity(e);
        }
    }

    /**
     * Flag 3 also updates neighbours. Stacks fill every other slot, so two items land in slots 0
     * and 2.
     */
    private static void chest(ServerLevel l, BlockPos pos, ItemStack... items) {
        l.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        // If the block entity at pos is not a chest, no items are stored.
        if (l.getBlockEntity(pos) instanceof ChestBlockEntity c)
            for (int i = 0; i < items.length; i++) c.setItem(i * 2, items[i]);
    }

    /** Small starting island with a wooden bridge leading to it and an oak tree. */
    public static void start(ServerLevel l, int base) {
        // XOR with a constant separates this island's random stream from the strata, which mix in
        // n*7919 instead.
        Random r = new Random(l.getSeed() ^ 0x5eedL);
        // Centre sits 46 blocks south of the origin with radius 5, so its north rim comes near
        // z=41, where the bridge ends.
        int cx = 0, cz = 46, cy = base;
        shape(l, r, cx, cy, cz, 5, Blocks.GRASS_BLOCK.defaultBlockState(),
                Blocks.DIRT.defaultBlockState(), Blocks.DIRT.defaultBlockState());
        // wooden bridge with log edges and a fence post every other block
        for (int z = 33; z <= 41; z++)
            for (int x = -1; x <= 1; x++) {
                set(l, x, base, z, Math.abs(x) == 1 ? Blocks.STRIPPED_SPRUCE_LOG.defaultBlockState()
                                                    : Blocks.SPRUCE_PLANKS.defaultBlockState());
                // Fence posts stand on the log edges at odd z (33, 35, 37, 39, 41), five per side.
                if (Math.abs(x) == 1 && z % 2 == 1) set(l, x, base + 1, z, Blocks.SPRUCE_FENCE.defaultBlockState());
            }
        // Trees are placed one block above the grass surface.
        tree(l, TreeFeatures.OAK, new BlockPos(cx + 2, cy + 1, cz + 2));
    }

    /** Where stratum n (1..10) lives: ring around the center, staggered altitudes. */
    public static BlockPos where(int base, int n) {
        // Islands sit 36 degrees apart starting at -54 degrees for n=1, so ten of them close the
        // circle; n=10 lands at 270 degrees, where x=0 and z=-dist.
        double a = Math.toRadians(-90 + n * 36);
        // Distance grows 4 blocks per island, from 74 for n=1 to 110 for n=10.
        int dist = 70 + n * 4;
        // Example n=1: cos(-54°)*74 = 43.5 rounds to 43 and sin(-54°)*74 = -59.9 rounds to -60,
        // while y is base-4+6 = base+2. Heights cycle through base-4, base+2 and base+8 as n%3
        // goes 0, 1, 2.
        return new BlockPos((int) Math.round(Math.cos(a) * dist),
                base - 4 + (n % 3) * 6,
                (int) Math.round(Math.sin(a) * dist));
    }

    /**
     * Builds island n and announces it. Calling it again rebuilds the terrain and spawns the
     * animals a second time.
     */
    public static void stratum(ServerLevel l, int base, int n) {
        // Numbers outside 1..10 do nothing at all, with no message and no title.
        if (n < 1 || n > 10) return;
        Random r = new Random(l.getSeed() ^ (n * 7919L));
        BlockPos c = where(base, n);
        int cx = c.getX(), cy = c.getY(), cz = c.getZ();
        // First layer above the surface at the centre; most features and animals are placed
        // relative to it.
        BlockPos top = new BlockPos(cx, cy + 1, cz);

        // Because of the range check, the default branch only ever handles n=10.
        switch (n) {
            case 1 -> { // farm island: trees, water, sugar cane, pumpkin, farm animals
                shape(l, r, cx, cy, cz, 9, Blocks.GRASS_BLOCK.defaultBlockState(),
                        Blocks.DIRT.defaultBlockState(), Blocks.STONE.defaultBlockState());
                tree(l, TreeFeatures.OAK, top.offset(4, 0, 3));
                tree(l, TreeFeatures.BIRCH, top.offset(-4, 0, -3));
                tree(l, TreeFeatures.OAK, top.offset(-3, 0, 4));
                // irrigated plots + sugar cane on the shore
                for (int x = 1; x <= 3; x++) set(l, cx + x, cy, cz - 4, Blocks.WATER.defaultBlockState());
                // Sugar cane sits on the row just north of the water strip, so every stalk touches
                // water.
                for (int x = 1; x <= 3; x++) set(l, cx + x, cy + 1, cz - 5, Blocks.SUGAR_CANE.defaultBlockState());
                set(l, cx - 5, cy + 1, cz, Blocks.PUMPKIN.defaultBlockState());
                animals(l, top, EntityType.COW, EntityType.COW, EntityType.SHEEP, EntityType.SHEEP,
                        EntityType.PIG, EntityType.PIG, EntityType.CHICKEN, EntityType.CHICKEN);
            }
            case 2 -> { // desert: cacti, a small pond, sand and sandstone
                shape(l, r, cx, cy, cz, 9, Blocks.SAND.defaultBlockState(),
                        Blocks.SAND.defaultBlockState(), Blocks.SANDSTONE.defaultBlockState());
                for (int[] p : new int[][]{{4, 2}, {-3, 5}, {-5, -2}}) {
                    set(l, cx + p[0], cy + 1, cz + p[1], Blocks.CACTUS.defaultBlockState());
                    set(l, cx + p[0], cy + 2, cz + p[1], Blocks.CACTUS.defaultBlockState());
                }
                set(l, cx + 2, cy + 1, cz - 4, Blocks.DEAD_BUSH.defaultBlockState());
                // Three water blocks replace the sand surface through the centre; the cane at cz+1
                // stands beside the middle one.
                for (int x = -1; x <= 1; x++) set(l, cx + x, cy, cz, Blocks.WATER.defaultBlockState());
                set(l, cx, cy + 1, cz + 1, Blocks.SUGAR_CANE.defaultBlockState());
                set(l, cx - 2, cy - 1, cz + 2, Blocks.CLAY.defaultBlockState());
                animals(l, top.offset(3, 0, 0), EntityType.RABBIT, EntityType.RABBIT);
            }
            case 3 -> { // snow island: snow and packed ice, spruces, powder snow, ice
                shape(l, r, cx, cy, cz, 9, Blocks.SNOW_BLOCK.defaultBlockState(),
                        Blocks.PACKED_ICE.defaultBlockState(), Blocks.STONE.defaultBlockState());
                tree(l, TreeFeatures.SPRUCE, top.offset(4, 0, 4));
                tree(l, TreeFeatures.SPRUCE, top.offset(-4, 0, -2));
                // A 3x2 patch of powder snow replaces the surface at cz-3 and cz-4, with an ice
                // row starting just east of it on cz-3.
                for (int x = -1; x <= 1; x++)
                    for (int z = 3; z <= 4; z++) set(l, cx + x, cy, cz - z, Blocks.POWDER_SNOW.defaultBlockState());
                for (int x = 2; x <= 4; x++) set(l, cx + x, cy, cz - 3, Blocks.ICE.defaultBlockState());
                animals(l, top, EntityType.FOX, EntityType.FOX, EntityType.WOLF);
            }
            case 4 -> { // mossy jungle, bamboo and melons
                shape(l, r, cx, cy, cz, 10, Blocks.GRASS_BLOCK.defaultBlockState(),
                        Blocks.DIRT.defaultBlockState(), Blocks.MOSSY_COBBLESTONE.defaultBlockState());
                tree(l, TreeFeatures.JUNGLE_TREE, top.offset(4, 0, 3));
                tree(l, TreeFeatures.JUNGLE_TREE_NO_VINE, top.offset(-4, 0, -4));
                set(l, cx - 5, cy + 1, cz + 3, Blocks.MELON.defaultBlockState());
                // Four bamboo saplings in a line along z at the eastern edge.
                for (int k = 0; k < 4; k++) set(l, cx + 6, cy + 1, cz - 2 + k, Blocks.BAMBOO_SAPLING.defaultBlockState());
                animals(l, top, EntityType.PARROT, EntityType.OCELOT);
            }
            case 5 -> { // lagoon with sunken pillars
                shape(l, r, cx, cy, cz, 11, Blocks.SAND.defaultBlockState(),
                        Blocks.SAND.defaultBlockState(), Blocks.STONE.defaultBlockState());
                // lagoon hollowed in the center + biodiversity: sea pickles (color),
                // kelp and seagrass on the lagoon floor
                for (int dx = -7; dx <= 7; dx++)
                    for (int dz = -7; dz <= 7; dz++) {
                        // Keeps a disc of radius 7 inside the radius-11 island, leaving a 4-block
                        // sand rim. Each column is water from cy-4 to cy, over a floor at cy-5;
                        // negative sums that are multiples of 3 also give 0, so clay makes
                        // diagonal stripes.
                        if (dx * dx + dz * dz > 49) continue;
                        for (int y = cy - 4; y <= cy; y++) set(l, cx + dx, y, cz + dz, Blocks.WATER.defaultBlockState());
                        set(l, cx + dx, cy - 5, cz + dz,
                                ((dx + dz) % 3 == 0 ? Blocks.CLAY.defaultBlockState() : Blocks.SAND.defaultBlockState()));
                        // The rolls chain, so a column gets kelp 20% of the time, a pickle 10%,
                        // seagrass 17.5%, and stays water 52.5%. Every roll draws from r, so
                        // changing the order shifts all later random placements.
                        if (r.nextInt(5) == 0)
                            set(l, cx + dx, cy - 4, cz + dz, Blocks.KELP.defaultBlockState());
                        else if (r.nextInt(8) == 0)
                            set(l, cx + dx, cy - 4, cz + dz,
                                    Blocks.SEA_PICKLE.defaultBlockState().setValue(SeaPickleBlock.WATERLOGGED, true));
                        else if (r.nextInt(4) == 0)
                            set(l, cx + dx, cy - 4, cz + dz, Blocks.SEAGRASS.defaultBlockState());
                    }
                // prismarine pillars topped with sea lanterns on the lagoon floor
                for (int[] p : new int[][]{{0, 0}, {3, -3}, {-3, 3}}) {
                    // Each pillar is two prismarine layers from cy-4 with a lantern at cy-2,
                    // overwriting the water and plants there.
                    for (int y = cy - 4; y <= cy - 2; y++)
                        set(l, cx + p[0], y, cz + p[1],
                                y == cy - 2 ? Blocks.SEA_LANTERN.defaultBlockState()
                                        : Blocks.PRISMARINE_BRICKS.defaultBlockState());
                }
                // Water animals go in at cy-2, inside the lagoon.
                animals(l, top.offset(0, -3, 0), EntityType.SQUID, EntityType.SQUID,
                        EntityType.GLOW_SQUID, EntityType.TROPICAL_FISH, EntityType.PUFFERFISH);
                // Nine blocks east puts the turtles on the sand rim, past the radius-7 water.
                animals(l, top.offset(9, 0, 0), EntityType.TURTLE, EntityType.TURTLE);
            }
            case 6 -> { // stone island with an amethyst geode
                shape(l, r, cx, cy, cz, 9, Blocks.STONE.defaultBlockState(),
                        Blocks.STONE.defaultBlockState(), Blocks.DEEPSLATE.defaultBlockState());
                // geode on the surface: basalt shell, calcite, amethyst, hollow core
                for (int dx = -3; dx <= 3; dx++)
                    for (int dy = 0; dy <= 5; dy++)
                        for (int dz = -3; dz <= 3; dz++) {
                            // Distance from a centre at cy+3.5 sorts cells into shells: basalt up
                            // to 3.4, calcite above 2.0, amethyst above 1.3, air inside. For
                            // example, the cell at dy=0 straight below the centre has d=2.5, so it
                            // is calcite.
                            double d = Math.sqrt(dx * dx + (dy - 2.5) * (dy - 2.5) + dz * dz);
                            if (d > 3.4) continue;
                            BlockState s = d > 2.7 ? Blocks.SMOOTH_BASALT.defaultBlockState()
                                    : d > 2.0 ? Blocks.CALCITE.defaultBlockState()
                                    : d > 1.3 ? Blocks.AMETHYST_BLOCK.defaultBlockState() : AIR;
                            set(l, cx + dx, cy + 1 + dy, cz + dz, s);
                        }
                set(l, cx + 2, cy + 3, cz, Blocks.BUDDING_AMETHYST.defaultBlockState());
                set(l, cx - 2, cy + 4, cz, Blocks.BUDDING_AMETHYST.defaultBlockState());
                // open entrance, through the shell, the calcite and the amethyst to the core
                for (int dz = 1; dz <= 3; dz++) { set(l, cx, cy + 3, cz + dz, AIR); set(l, cx, cy + 2, cz + dz, AIR); }
                // Six cobblestone blocks, cx-6 to cx-1, along cz-5.
                for (int k = 0; k < 6; k++)
                    set(l, cx - 6 + k, cy + 1, cz - 5, Blocks.COBBLESTONE.defaultBlockState());
                animals(l, top.offset(-5, 0, 4), EntityType.GOAT, EntityType.GOAT);
            }
            case 7 -> { // mycelium, giant mushrooms
                shape(l, r, cx, cy, cz, 9, Blocks.MYCELIUM.defaultBlockState(),
                        Blocks.DIRT.defaultBlockState(), Blocks.STONE.defaultBlockState());
                // The tree helper places any configured feature, including huge mushrooms.
                tree(l, TreeFeatures.HUGE_RED_MUSHROOM, top.offset(4, 0, 3));
                tree(l, TreeFeatures.HUGE_BROWN_MUSHROOM, top.offset(-4, 0, -3));
                set(l, cx + 1, cy + 1, cz - 4, Blocks.RED_MUSHROOM.defaultBlockState());
                set(l, cx - 1, cy + 1, cz + 4, Blocks.BROWN_MUSHROOM.defaultBlockState());
                animals(l, top, EntityType.MOOSHROOM, EntityType.MOOSHROOM);
            }
            case 8 -> { // meadow with cherry grove, bees and flowers
                shape(l, r, cx, cy, cz, 9, Blocks.GRASS_BLOCK.defaultBlockState(),
                        Blocks.DIRT.defaultBlockState(), Blocks.STONE.defaultBlockState());
                // This cherry variant can carry bee nests of its own.
                tree(l, TreeFeatures.CHERRY_BEES_005, top.offset(4, 0, 3));
                tree(l, TreeFeatures.CHERRY, top.offset(-4, 0, -3));
                // Ten random spots in an 11x11 square around the centre; spots can repeat, and the
                // bee nest placed next overwrites the centre.
                for (int k = 0; k < 10; k++)
                    set(l, cx - 5 + r.nextInt(11), cy + 1, cz - 5 + r.nextInt(11),
                            r.nextBoolean() ? Blocks.PINK_PETALS.defaultBlockState() : Blocks.CORNFLOWER.defaultBlockState());
                set(l, cx, cy + 1, cz, Blocks.BEE_NEST.defaultBlockState());
                // Bees spawn one block above the ground, near the nest.
                animals(l, top.offset(0, 1, 2), EntityType.BEE, EntityType.BEE, EntityType.BEE);
            }
            case 9 -> { // sculk grove with loot
                shape(l, r, cx, cy, cz, 9, Blocks.SCULK.defaultBlockState(),
                        Blocks.DEEPSLATE.defaultBlockState(), Blocks.DEEPSLATE.defaultBlockState());
                set(l, cx, cy + 1, cz, Blocks.SCULK_CATALYST.defaultBlockState());
                set(l, cx + 3, cy + 1, cz + 2, Blocks.SCULK_SENSOR.defaultBlockState());
                set(l, cx - 3, cy + 1, cz - 2, Blocks.SCULK_SENSOR.defaultBlockState());
                // Six veins scattered over a 9x9 square; repeats simply overwrite.
                for (int k = 0; k < 6; k++)
                    set(l, cx - 4 + r.nextInt(9), cy + 1, cz - 4 + r.nextInt(9), Blocks.SCULK_VEIN.defaultBlockState());
                // Loot chest on the island surface, five blocks west of the centre.
                chest(l, top.offset(-5, 0, 3), new ItemStack(Items.ECHO_SHARD, 4),
                        new ItemStack(Items.DISC_FRAGMENT_5, 2));
            }
            default -> { // End island: chorus flowers and a purpur pillar with an end rod
                shape(l, r, cx, cy, cz, 10, Blocks.END_STONE.defaultBlockState(),
                        Blocks.END_STONE.defaultBlockState(), Blocks.OBSIDIAN.defaultBlockState());
                for (int[] p : new int[][]{{4, 3}, {-4, -3}, {3, -5}})
                    set(l, cx + p[0], cy + 1, cz + p[1], Blocks.CHORUS_FLOWER.defaultBlockState());
                // Three purpur pillar blocks from cy+1 to cy+3, with the end rod on top at cy+4.
                for (int y = cy + 1; y <= cy + 4; y++)
                    set(l, cx, y, cz, y == cy + 4 ? Blocks.END_ROD.defaultBlockState()
                            : Blocks.PURPUR_PILLAR.defaultBlockState());
            }
        }
        // local notice so it's not missed
        Component msg = Component.translatable("spire_core_sky.msg.island",
                Component.translatable("spire_core_sky.island." + n), cx, cy + 1, cz)
                .withStyle(ChatFormatting.AQUA);
        // Sent to every player on the server, whichever dimension they are in.
        for (ServerPlayer p : l.getServer().getPlayerList().getPlayers()) p.sendSystemMessage(msg);
        // title shown to every player 120 ticks later
        MinecraftServer server = l.getServer();
        Component title = Component.translatable("spire_core_sky.title.island")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD);
        Component sub = Component.translatable("spire_core_sky.island." + n).withStyle(ChatFormatting.WHITE);
        // Runs 120 server ticks later, from LATER (a task handed to server.tell would run as soon
        // as the server has time). The components are built beforehand and captured by the task.
        LATER.add(new TickTask(server.getTickCount() + 120, () -> {
            // The player list is read when the task runs, so players who joined during the delay
            // also see the title.
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                // Timing in ticks: 10 to fade in, 70 held, 20 to fade out; this is sent before the
                // texts so it applies to them.
                p.connection.send(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
                p.connection.send(new ClientboundSetTitleTextPacket(title));
                p.connection.send(new ClientboundSetSubtitleTextPacket(sub));
                // Played only for that player, at 80% volume and normal pitch.
                p.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.MASTER, 0.8f, 1.0f);
            }
        }));
    }
}
