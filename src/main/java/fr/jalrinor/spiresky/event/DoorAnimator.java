/*
 * Strips the seal blocks from a door one by one, then shows a title to the players in that floor's
 * room. open keeps only the door positions that currently hold the seal block, orders them from
 * top to bottom and queues a job in the shared JOBS list. onTick runs after every server tick and
 * moves each queued job forward one step every fourth tick. Once all of a job's seals are air, it
 * rings a bell, announces and drops the job. A door with no seal left is announced at once,
 * without a job.
 */
package fr.jalrinor.spiresky.event;

import fr.jalrinor.spiresky.SpireCore;
import fr.jalrinor.spiresky.tower.FloorBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "spire_core_sky")
public final class DoorAnimator {
    private DoorAnimator() {
    }

    /**
     * state is the mutable part of this otherwise fixed record: slot 0 holds the index of the next
     * seal to remove, and slot 1 counts the ticks the job has seen.
     */
    private record Job(ServerLevel level, int floor, List<BlockPos> blocks,
                       Component title, Component sub, int[] state) {
    }

    /**
     * open adds to this list and onTick empties it. A job leaves only after it has announced or
     * after its server has stopped.
     */
    private static final List<Job> JOBS = new ArrayList<>();

    /** Retire un à un les sceaux de la porte, du haut vers le bas, puis enchaîne l'annonce. */
    public static void open(ServerLevel level, int floor, List<BlockPos> door,
                            Component title, Component sub) {
        List<BlockPos> seals = new ArrayList<>();
        for (BlockPos p : door) {
            if (level.getBlockState(p).is(SpireCore.SEAL.get())) {
                seals.add(p);
            }
        }
        // A job on this door counts as a duplicate until it has announced, even once all its
        // seals are gone; a second call then does nothing.
        for (Job j : JOBS) {
            // déjà en cours d'animation pour cet étage
            if (j.floor() == floor && j.blocks().stream().anyMatch(door::contains)) {
                return;
            }
        }
        if (seals.isEmpty()) {
            announce(level, floor, title, sub);
            return;
        }
        // Highest Y comes first, so seal 0 is the top one; the opening sound and the final bell
        // both play there.
        seals.sort((p1, p2) -> Integer.compare(p2.getY(), p1.getY()));
        level.playSound(null, seals.get(0), SoundEvents.IRON_DOOR_OPEN, SoundSource.BLOCKS, 1f, 0.6f);
        JOBS.add(new Job(level, floor, seals, title, sub, new int[]{0, 0}));
    }

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        Iterator<Job> it = JOBS.iterator();
        while (it.hasNext()) {
            Job j = it.next();
            // A job left by a server that has stopped (the list outlives an integrated server) is
            // dropped: its level is gone.
            if (j.level().getServer() != event.getServer()) { it.remove(); continue; }
            // The job acts only when the counter reaches a multiple of 4. With three seals, ticks
            // 4, 8 and 12 remove them and tick 16 announces.
            if (++j.state()[1] % 4 != 0) {
                continue;
            }
            int i = j.state()[0]++;
            if (i < j.blocks().size()) {
                BlockPos p = j.blocks().get(i);
                j.level().sendParticles(
                        new BlockParticleOption(ParticleTypes.BLOCK,
                                SpireCore.SEAL.get().defaultBlockState()),
                        p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 14, 0.3, 0.3, 0.3, 0.1);
                j.level().sendParticles(ParticleTypes.WAX_OFF,
                        p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 6, 0.3, 0.3, 0.3, 0.05);
                // Flag 3 notifies the neighbours and also sends the change to clients.
                j.level().setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                // Pitch climbs by 0.06 per seal: 0.7 for the first, 0.82 for the third.
                j.level().playSound(null, p, SoundEvents.CHAIN_BREAK, SoundSource.BLOCKS,
                        0.8f, 0.7f + i * 0.06f);
            } else {
                j.level().playSound(null, j.blocks().get(0), SoundEvents.BELL_BLOCK,
                        SoundSource.BLOCKS, 1.2f, 1f);
                announce(j.level(), j.floor(), j.title(), j.sub());
                it.remove();
            }
        }
    }

    private static void announce(ServerLevel level, int floor, Component title, Component sub) {
        for (ServerPlayer p : level.players()) {
            if (!FloorBuilder.inRoom(floor, p.getX(), p.getY(), p.getZ())) {
                continue;
            }
            p.connection.send(new ClientboundSetTitlesAnimationPacket(8, 50, 20));
            // The components are copied before styling, so the title and subtitle passed in keep
            // their own style.
            p.connection.send(new ClientboundSetTitleTextPacket(title.copy().withStyle(ChatFormatting.GOLD)));
            p.connection.send(new ClientboundSetSubtitleTextPacket(sub.copy().withStyle(ChatFormatting.GRAY)));
        }
    }
}
