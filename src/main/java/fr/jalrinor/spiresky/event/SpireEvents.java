/*
 * Handles the server-side game events that drive the Spire and its tower: server start, player
 * login and dimension change, the per-tick scheduler, spawning, death and damage, block and item
 * rules, explosions, hologram cleanup and the operator and group commands. onStarted loads the
 * floor data, builds or migrates the tower and its reserve silos, and empties the per-run static
 * maps. onTick then runs on every server tick and spreads its jobs over tick multiples (2, 5, 10,
 * 20, 100). Most handlers read and write the shared SpireWorld saved data and mark it dirty after
 * a change. The static maps for boss bars, unstuck counters, sneaking state and invites live only
 * in memory.
 */
package fr.jalrinor.spiresky.event;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import fr.jalrinor.spiresky.Spire;
import fr.jalrinor.spiresky.SpireCore;
import fr.jalrinor.spiresky.block.PassageBlock;
import fr.jalrinor.spiresky.client.ClientHooks;
import fr.jalrinor.spiresky.compat.GatesCompat;
import fr.jalrinor.spiresky.data.Floors;
import fr.jalrinor.spiresky.data.SpirePlayer;
import fr.jalrinor.spiresky.data.SpireWorld;
import fr.jalrinor.spiresky.entity.SpireBoss;
import fr.jalrinor.spiresky.net.OpenChoicePayload;
import fr.jalrinor.spiresky.tower.FloorBuilder;
import fr.jalrinor.spiresky.tower.SkyIslands;
import fr.jalrinor.spiresky.tower.TowerBuilder;
import fr.jalrinor.spiresky.trial.Trials;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.EnderpearlItem;
import net.minecraft.world.item.FireChargeItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MobBucketItem;
import net.minecraft.world.item.SolidBucketItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.DaylightDetectorBlock;
import net.minecraft.world.level.block.GrassBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.NyliumBlock;
import net.minecraft.world.level.block.ObserverBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.RepeaterBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "spire_core_sky", bus = EventBusSubscriber.Bus.GAME)
public final class SpireEvents {

    /**
     * Private constructor: the class only holds static handlers and state.
     */
    private SpireEvents() {}

    private static final long HINT1 = 18000;  // premier indice (ticks depuis la première entrée sur l'étage)
    private static final long HINT2 = 36000;  // second indice

    /**
     * One boss bar per living guardian, keyed by the guardian's UUID. onTick creates and updates
     * the bars, and removes one when its entity is gone or dead; onDeath removes it at once when
     * the guardian dies.
     */
    private static final Map<UUID, ServerBossEvent> BOSS_BARS = new HashMap<>();

    @SubscribeEvent
    public static void onStarted(ServerStartedEvent event) {
        // The boss bars and the waiting island titles belong to one server run. The statics
        // outlive an integrated server, so they are emptied here.
        BOSS_BARS.clear();
        // Pending island title tasks are run and removed by onTick; entries left from an earlier
        // integrated-server run would otherwise fire in the new world.
        SkyIslands.LATER.clear();
        MinecraftServer server = event.getServer();
        // Floor definitions must be loaded before randomize reorders them from the world seed and
        // the world's ascension, so each seed and ascension pair gives the same layout.
        Floors.load();
        SpireWorld w = SpireWorld.get(server);
        // The seed comes from the overworld, so the same world gives the same floor layout on
        // every start.
        Floors.randomize(server.overworld().getSeed(), w.ascension);
        // Resets the trial state held by Trials before anything is rebuilt.
        Trials.reset();
        // Every tower, reserve and island step below works in the overworld.
        ServerLevel ow = server.overworld();
        // Charger les portes Gates, puis les appliquer.
        try { GatesCompat.load(); GatesCompat.enforce(server); }
        catch (Throwable t) { SpireCore.LOG.error("Spire Core Sky : liaison avec Forgotten Gates impossible", t); }
        // First start with no tower yet: builds it. A failure is logged rather than thrown, so the
        // rest of server start still runs.
        if (!w.towerBuilt()) {
            // build receives the SpireWorld, so it can record in it what it placed, such as the
            // base height used later by protectedArea.
            try { TowerBuilder.build(ow, w); }
            catch (Throwable t) { SpireCore.LOG.error("Spire Core Sky : la construction de la tour a échoué", t); }
        } else if (w.towerVersion < TowerBuilder.VERSION) {
            // Mise à jour : on RASE l'ancienne tour et on reconstruit tout propre.
            SpireCore.LOG.info("Mise à jour de la tour (plan {} -> {})", w.towerVersion, TowerBuilder.VERSION);
            // An outdated tower is cleared first, so blocks of the old plan do not stay next to
            // the new one.
            TowerBuilder.clear(ow, w.baseY);
            // Tower holograms are found by tag in a fixed box around the origin and discarded, so
            // the rebuild and refreshRecordHologram do not leave duplicates. The same box is used
            // by the rebuildtower command.
            for (Entity e : ow.getEntitiesOfClass(Display.TextDisplay.class,
                    new AABB(-60, -64, -60, 60, 330, 60), d -> d.getTags().contains("spire_core_sky_holo"))) e.discard();
            // Unlike the first build, this rebuild is not wrapped in try/catch, so an exception
            // here reaches the caller.
            TowerBuilder.build(ow, w);
            // The record hologram is placed again, since it was discarded with the others above.
            Spire.refreshRecordHologram(server);
        }
        // Migration : les étages d'un ancien plan seront reconstruits.
        if (w.floorVersion < FloorBuilder.VERSION) {
            // Emptying built makes ensureBuilt treat every floor as unbuilt, so each floor is
            // rebuilt from the new plan the next time it is needed. Storing the new version keeps
            // this from running again.
            w.built.clear(); w.floorVersion = FloorBuilder.VERSION; w.setDirty();
        }
        // efface l'ancien panneau de règles de la base
        if (w.towerBuilt())
            for (Entity e : ow.getEntitiesOfClass(Display.TextDisplay.class,
                    new AABB(-12, w.baseY - 2, -12, 12, w.baseY + 14, 12),
                    d -> d.getTags().contains("spire_core_sky_rules"))) e.discard();
        // Silos de réserve : remise en eau ; sans positions connues, elles sont calculées et mémorisées.
        if (w.towerBuilt() && !w.reserves.isEmpty()) {
            // getChunk loads the chunk before reservePool writes blocks there, since the silo may
            // lie in an unloaded chunk at start.
            for (BlockPos rp : w.reserves) { ow.getChunk(rp); TowerBuilder.reservePool(ow, rp); }
            // Records that the reserve pools were filled and saves the world data.
            w.reservePools = true; w.setDirty();
        }
        // No stored reserve positions: they are computed from the base height and saved.
        // reserveDay = -1 differs from any real day index, so the next 100-tick check in onTick
        // refills the silos.
        if (w.towerBuilt() && w.reserves.isEmpty()) { w.reserves.addAll(TowerBuilder.reserves(ow, w.baseY)); w.reserveDay = -1; w.setDirty(); }
        // skyStart is set before the start island is placed, so the island is attempted only once
        // per world even if placement throws.
        if (w.towerBuilt() && !w.skyStart) {
            w.skyStart = true; w.setDirty();
            // The start island is placed relative to the tower base height.
            try { SkyIslands.start(ow, w.baseY); }
            catch (Throwable t) { SpireCore.LOG.error("Spire Core Sky : l'île de départ n'a pas pu être posée", t); }
        }
        // Recharge et réapplique les portes Gates une fois la tour en place
        try { GatesCompat.load(); GatesCompat.enforce(server); }
        catch (Throwable t) { SpireCore.LOG.error("Spire Core Sky : liaison avec Forgotten Gates impossible", t); }

        // Without the spire dimension most handlers return early on a null level, so the missing
        // dimension is logged as an error.
        if (Spire.spireLevel(server) == null) {
            SpireCore.LOG.error("La dimension spire_core_sky:spire n'a pas été chargée !");
        }
    }

    // ---- Joueurs ----

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players carry Spire data and can receive packets.
        if (event.getEntity() instanceof ServerPlayer p) {
            // Sends the player's Spire state to the client before the checks below change it.
            Spire.sync(p);
            // Réinitialisation d'ascension : progression tombée si le monde a changé d'ascension
            SpireWorld w = SpireWorld.get(p.server);
            // Per-player Spire data, read and changed in place.
            SpirePlayer d = Spire.data(p);
            // A player whose ascension is behind the world's loses their solved floors and moves
            // up to the world's ascension, as startAscension does for those online: the sequence
            // restarts and one left in the Spire goes back to the ground. A player already level
            // or ahead keeps their progress.
            if (d.ascension < w.ascension) {
                // Sequence floor and index go back to 0, so any puzzle sequence restarts from its
                // first step.
                d.solved.clear(); d.ascension = w.ascension; d.seqFloor = 0; d.seqIndex = 0;
                // Sends a player who is in the Spire back to the ground, since their solved floors
                // were just cleared.
                if (Spire.inSpire(p)) Spire.sendToGround(p);
            }
            // Clears any no-jump state Trials may have put on this player.
            Trials.clearNoJump(p);
            // The next three calls run on every login: granting strates, the one-time book, and a
            // codex update.
            Spire.grantStrates(p);
            Spire.giveBookOnce(p);
            Spire.sendCodex(p, false);
            // tant que le type de tour n'est pas choisi, l'opérateur reçoit l'écran de choix
            if (w.towerType.isEmpty() && (p.hasPermissions(2) || p.server.isSingleplayerOwner(p.getGameProfile())))
                PacketDistributor.sendToPlayer(p, OpenChoicePayload.INSTANCE);
        }
    }

    /**
     * A dimension change re-syncs the client, since the fog and Spire state it shows depend on the
     * player's dimension.
     */
    @SubscribeEvent
    public static void onChangeDim(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Same sync as at login, for server players only.
        if (event.getEntity() instanceof ServerPlayer p) Spire.sync(p);
    }

    // ---- Périodique (~1 s) ----

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        // Every job in this handler keys off the server tick count, so each one runs at its own
        // tick multiple.
        MinecraftServer server = event.getServer();
        // Trials advance every tick, before any of the periodic jobs below.
        Trials.tick(server);
        // titres des îles : chacun à son tick
        for (TickTask t : List.copyOf(SkyIslands.LATER))
            if (t.getTick() <= server.getTickCount()) { SkyIslands.LATER.remove(t); t.run(); }
        // passages : chaque joueur debout sur/dans un passage le déclenche
        //    (toutes les 5 ticks).
        if (server.getTickCount() % 5 == 0) {
            // Passage checks only look at players who are in the Spire level.
            ServerLevel sp = Spire.spireLevel(server);
            // With no Spire level loaded, the passage check is skipped.
            if (sp != null)
                for (ServerPlayer p : List.copyOf(sp.players()))   // a passage may send p out of the Spire
                    for (BlockPos pos : new BlockPos[]{p.blockPosition(), p.blockPosition().above()}) {
                        // The block at the feet is checked first, then the one at head height.
                        BlockState st = sp.getBlockState(pos);
                        // break stops after the first passage found, so a player triggers at most
                        // one passage per 5-tick pass.
                        if (st.getBlock() instanceof PassageBlock pb) { pb.use(sp, pos, p); break; }
                    }
        }
        // Mur glacé : au-delà de la portée du brouillard, le joueur est ramené en deçà (toutes les 2 ticks)
        if (server.getTickCount() % 2 == 0) {
            // The frozen wall reads its limit from the world's best solved count and its eveil
            // level.
            SpireWorld fw = SpireWorld.get(server);
            // When frozen(fw) is false, the whole frozen-wall block is skipped.
            if (frozen(fw)) {
                // Example: solvedMax 3 and eveil 2 give a limit of 64 + 48 + 64 = 176 blocks from
                // the origin.
                double limit = fogLimit(fw.solvedMax, fw.eveil);
                // Creative and spectator players can pass the wall.
                for (ServerPlayer p : server.overworld().players()) {
                    if (p.isCreative() || p.isSpectator()) continue;
                    // Horizontal distance from the origin; height does not count.
                    double d = Math.sqrt(p.getX() * p.getX() + p.getZ() * p.getZ());
                    // A player more than half a block inside the limit is left alone.
                    if (d < limit - 0.5) continue;
                    // on RAMÈNE le joueur juste en deçà de la limite, dans la même direction
                    double k = (limit - 1.5) / d;
                    double tx = p.getX() * k, tz = p.getZ() * k;
                    // A player is dismounted before the teleport, so only the player moves and no
                    // mount is left outside.
                    if (p.getRootVehicle() != p) p.stopRiding();
                    // jamais sous le sol : hauteur conservée, relevée au besoin
                    double ty = p.getY();
                    ServerLevel lvl = server.overworld();
                    int ground = lvl.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(tx), (int) Math.floor(tz));
                    // A target under the terrain surface is raised to 0.1 above it, so the player
                    // is not put inside blocks.
                    if (ty < ground) ty = ground + 0.1;
                    p.teleportTo(lvl, tx, ty, tz, p.getYRot(), p.getXRot());
                    // Clearing motion and setting hurtMarked makes the server send the new zero
                    // velocity to the client, so momentum does not carry the player back out.
                    p.setDeltaMovement(0, 0, 0);
                    p.hurtMarked = true;
                    // Elytra flight is stopped, or the player would glide past the wall again.
                    if (p.isFallFlying()) p.stopFallFlying();
                    // The message is shown once every 20 ticks, not on every 2-tick push.
                    if (server.getTickCount() % 20 == 0) p.displayClientMessage(
                            Component.translatable("spire_core_sky.msg.frozen_wall").withStyle(ChatFormatting.LIGHT_PURPLE), true);
                }
            }
        }
        // Déblocage : un joueur coincé contre la tour peut revenir à la base en restant accroupi
        if (server.getTickCount() % 10 == 0) {
            // The unstuck check only runs once the tower exists, since it needs the tower base
            // height.
            SpireWorld uw = SpireWorld.get(server);
            if (uw.towerBuilt()) for (ServerPlayer p : server.overworld().players()) {
                // coincé contre la tour : MAINTENIR SHIFT ~3 s pour revenir à la base
                boolean high = p.getY() > uw.baseY - 40 && (TowerBuilder.towerChunks(p.blockPosition()) || TowerBuilder.protectedArea(p.blockPosition(), uw.baseY)) && p.onGround();
                // A player more than 3 blocks above the base gets the periodic hint below.
                boolean up = p.getY() > uw.baseY + 3;
                if (high && p.isShiftKeyDown()) {
                    // Counts consecutive 10-tick checks with shift held: 6 checks of 10 ticks is
                    // about 3 seconds.
                    int n = UNSTUCK.merge(p.getUUID(), 1, Integer::sum);
                    // Example: shift held for checks 1 to 5 shows 5, 4, 3, 2, 1 seconds left;
                    // check 6 reaches n = 6 and teleports.
                    if (n >= 6) {
                        // The counter is cleared before the teleport, so the next attempt starts
                        // again from 0.
                        UNSTUCK.remove(p.getUUID());
                        // Fixed arrival point at x 0.5, z 27.5, one block above the base, facing
                        // 180 degrees.
                        p.teleportTo(server.overworld(), 0.5, uw.baseY + 1, 27.5, 180f, 0f);
                        // Resets fall distance so the teleport does not end in fall damage.
                        p.fallDistance = 0;
                        p.level().playSound(null, p.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.8f, 1.2f);
                        // The player is handled, so the hint and reset below are skipped for this
                        // check.
                        continue;
                    }
                    // The wait message shows how many checks are left (6 - n).
                    p.displayClientMessage(Component.translatable("spire_core_sky.msg.unstuck_wait", 6 - n).withStyle(ChatFormatting.GOLD), true);
                    // While shift is held, the counter must not be reset below.
                    continue;
                }
                // Releasing shift or leaving the stuck area drops the counter; the countdown text
                // is cleared only for a player still in the stuck area.
                if (UNSTUCK.remove(p.getUUID()) != null && high) p.displayClientMessage(Component.empty(), true);
                // The hint is shown every 200 ticks to players who are stuck and up.
                if (high && up && server.getTickCount() % 200 == 0)
                    p.displayClientMessage(Component.translatable("spire_core_sky.msg.unstuck_hint").withStyle(ChatFormatting.GRAY), true);
            }
        }
        if (server.getTickCount() % 100 == 0) {
            // ré-applique périodiquement les nœuds Forgotten Gates,
            //    et met à jour le codex
            GatesCompat.enforce(server);
            // The codex is pushed again to every online player.
            for (ServerPlayer cp : server.getPlayerList().getPlayers())
                Spire.sendCodex(cp, false);
            // silos de réserve : rafraîchis toutes les 120000 ticks d'heure du jour
            SpireWorld rw = SpireWorld.get(server);
            // Day index from overworld day time. Example: day time 250000 gives index 2.
            // reserveDay stores the last index handled.
            long day = server.overworld().getDayTime() / 120000L;
            // Runs once per change of index; storing it first prevents a second refill within the
            // same index.
            if (!rw.reserves.isEmpty() && day != rw.reserveDay) {
                rw.reserveDay = day; rw.setDirty();
                // Each silo chunk is loaded before the refill writes to it.
                for (BlockPos p : rw.reserves) { server.overworld().getChunk(p);
                    TowerBuilder.refillReserve(server.overworld(), p); }
                // Index 0 (for example after reserveDay was reset to -1) refills without the
                // message.
                if (day > 0) for (ServerPlayer p : server.overworld().players())
                    p.displayClientMessage(Component.translatable("spire_core_sky.msg.reserve").withStyle(ChatFormatting.GOLD), true);
            }
        }
        // Everything below runs once a second (every 20 ticks) and needs the Spire level.
        if (server.getTickCount() % 20 != 0) return;
        // The jobs after this point all work in the Spire level.
        ServerLevel spire = Spire.spireLevel(server);
        // With no Spire level loaded, the once-a-second jobs stop here.
        if (spire == null) return;

        SpireWorld w = SpireWorld.get(server);
        // Game time, used against firstEnter timestamps for the hint stages.
        long now = server.overworld().getGameTime();

        // Note les joueurs qui ont atteint Y 250 dans l'Overworld
        for (ServerPlayer p : server.overworld().players())
            if (p.getY() >= 250) Spire.data(p).reachedHigh = true;

        // Étages occupés : OUVRE LA PORTE d'épreuve dès que l'épreuve est réussie.
        Set<Integer> occupied = new HashSet<>();
        // The set holds each floor index only once, however many players stand on it, so each door
        // is checked once per pass.
        for (ServerPlayer p : spire.players()) occupied.add(Spire.floorAt(p.getX(), p.getZ()));
        for (int f : occupied)
            if (FloorBuilder.hasHall(f) && w.built.contains(f)) {
                // The first trial-door position tells if the door is still closed: it is checked
                // only when loaded and still a seal block.
                BlockPos d0 = FloorBuilder.trialDoor(f).get(0);
                // The door opens when the floor's trial is done.
                if (spire.isLoaded(d0) && spire.getBlockState(d0).is(SpireCore.SEAL.get()) && Spire.trialDone(spire, f))
                    Spire.openTrialDoor(spire, f);
            }

        // Toute chute dans le vide ramène à l'étage courant
        for (ServerPlayer p : spire.players()) {
            // Below Y 54 in the Spire counts as having fallen. The floor is at least 1, so falling
            // outside the floors goes to floor 1 of the player's slot, and it is built before the
            // teleport.
            if (p.getY() < 54) {
                // floorAt gives a floor index from x and z; it is split into floor number and
                // slot, and floor 1 is used when the number is below 1. The slot is kept, so the
                // player stays in their own slot.
                int i = Spire.floorAt(p.getX(), p.getZ()), f = Math.max(1, Floors.floor(i)) + Floors.slot(i) * Floors.SLOT;
                // Teleport target is the floor's spawn point.
                BlockPos s = FloorBuilder.spawn(f);
                // The floor is built before the teleport, so the player does not land on empty
                // space.
                Spire.ensureBuilt(server, f);
                // The player lands on the block centre, facing 180 degrees.
                p.teleportTo(spire, s.getX() + 0.5, s.getY(), s.getZ() + 0.5, 180f, 0f);
                // Resets fall distance so the fall does not hurt on arrival.
                p.fallDistance = 0;
            }
        }

        // Indices par palier : premier indice après HINT1 ticks depuis la première entrée sur l'étage,
        // second après HINT2.
        if (server.getTickCount() % 100 == 0) {
            // firstEnter maps floor index to the game time of the first entry on that floor.
            for (var e : w.firstEnter.entrySet()) {
                int floor = e.getKey();
                // Floors with no definition and sanctuary floors get no hints.
                Floors.Floor def = Floors.get(floor);
                if (def == null || def.kind() == Floors.Kind.SANCTUARY) continue;
                // Example: 20000 ticks since first entry passes HINT1 but not HINT2, giving stage
                // 1.
                long t = now - e.getValue();
                // Stage is 0, 1 or 2 from the elapsed time.
                int stage = t >= HINT2 ? 2 : (t >= HINT1 ? 1 : 0);
                // A stage is stored and announced only when it is above the stored stage, so each
                // stage is sent once per floor and never goes down.
                if (stage > w.hintStage.getOrDefault(floor, 0)) {
                    w.hintStage.put(floor, stage);
                    w.setDirty();
                    // The floor hologram is updated only when its centre chunk is loaded.
                    if (spire.isLoaded(FloorBuilder.center(floor)))
                        Spire.refreshHologram(server, floor);
                    // All online players are checked, not only those in the Spire, so a stuck
                    // player elsewhere still gets the hint.
                    for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                        SpirePlayer d = Spire.data(p);
                        // A player is here when in the Spire and standing on this floor index.
                        boolean here = Spire.inSpire(p) && Spire.floorAt(p.getX(), p.getZ()) == floor;
                        // bloqué : l'étage max du joueur est cet étage, dans son emplacement, sans être résolu
                        boolean stuck = d.maxFloor == Floors.floor(floor)
                                && Spire.slotOf(p) == Floors.slot(floor)
                                && !d.hasSolved(Floors.floor(floor));
                        // The hint goes to players on the floor or stuck on it.
                        if (here || stuck) Spire.sendHint(p, floor, stage);
                    }
                }
            }
        }

        // Barres de vie des GARDIENS en salle : affichées pour ceux dans l'arène, masquées sinon
        for (Entity e : spire.getAllEntities()) {
            // Only living mobs can get a boss bar.
            if (!(e instanceof Mob m) || !m.isAlive()) continue;
            // The spire_guardian tag holds the floor number and marks the mob as a guardian.
            if (!m.getPersistentData().contains("spire_guardian")) continue;
            // The bar is created on first sight with the mob's display name, yellow and notched in
            // ten, and darkens the screen of its viewers.
            ServerBossEvent bar = BOSS_BARS.computeIfAbsent(m.getUUID(), id -> {
                var b = new ServerBossEvent(m.getDisplayName(), BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.NOTCHED_10);
                b.setDarkenScreen(true); return b; });
            // Health fraction in 0..1. Example: 30 of 120 health gives 0.25.
            bar.setProgress(m.getHealth() / m.getMaxHealth());
            // The floor number read from the tag sets the room used for the viewer check.
            int floor = m.getPersistentData().getInt("spire_guardian");
            // Every online player is checked, so one who left the Spire loses the bar too.
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                // Only players in the Spire and inside this floor's room see the bar.
                boolean in = p.level() == spire && FloorBuilder.inRoom(floor, p.getX(), p.getY(), p.getZ());
                // The bar is added or removed for each player on every pass.
                if (in) bar.addPlayer(p); else bar.removePlayer(p);
            }
        }
        // The explicit iterator allows removal while iterating the map.
        for (var it = BOSS_BARS.entrySet().iterator(); it.hasNext(); ) {
            var e = it.next();
            // getEntity only finds loaded entities, so a bar whose guardian is unloaded is dropped
            // as well; it is made again if the guardian is found alive in a later pass.
            Entity ent = spire.getEntity(e.getKey());
            // All viewers are removed from the bar before it is dropped, so no client keeps it on
            // screen.
            if (ent == null || !ent.isAlive()) { e.getValue().removeAllPlayers(); it.remove(); }
        }
    }

    // ---- PORTÉE DU BROUILLARD : passé la limite, les entités rebroussent chemin. ----

    /** Distance (en blocs depuis le centre) au-delà de laquelle les entités font demi-tour — liée au PROGRÈS. */
    public static double fogLimit(int solved, int strates) {
        // Both inputs are clamped, so out-of-range values cannot push the limit outside 64 to
        // 1984. Example: solved 3 and strates 2 give 64 + 48 + 64 = 176; solved 150 counts as 100.
        int clampedSolved = Math.max(0, Math.min(solved, 100)), clampedStrates = Math.max(0, Math.min(strates, 10));
        return 64 + clampedSolved * 16 + clampedStrates * 32;   // 64 de départ, +16 par étage résolu, +32 par strate (plafond 1984)
    }

    /** Nombre de passages consécutifs accroupi, par joueur, pour le déblocage. */
    private static final Map<UUID, Integer> UNSTUCK = new HashMap<>();

    /** Mur glacé actif ? (désactivé) */
    public static boolean frozen(SpireWorld w) { return false; }

    /** Mur glacé : les mobs de l'Overworld au-delà de la portée du brouillard ne sont plus mis à jour.
        Côté client, seulement quand la brume est active. */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        // Runs for every entity on both logical sides. Only overworld mobs past the limit are
        // affected.
        Entity e = event.getEntity();
        // Only mobs are held at the wall; players and items tick normally.
        if (!(e instanceof Mob)) return;
        // The wall only exists in the overworld.
        if (e.level().dimension() != Level.OVERWORLD) return;
        double limit;
        // The client has no SpireWorld, so it uses the fog state and progress values that
        // ClientHooks keeps on the client.
        if (e.level().isClientSide()) {
            // The client only stops mob ticks while its fog is active.
            if (!ClientHooks.fogActive()) return;
            limit = fogLimit(ClientHooks.solvedMax, ClientHooks.eveil);
        } else {
            // The server reads the same progress values from the world data.
            SpireWorld w = SpireWorld.get(e.level().getServer());
            // The server only stops mob ticks while frozen(w) is true.
            if (!frozen(w)) return;
            limit = fogLimit(w.solvedMax, w.eveil);
        }
        // Compares squared distances, so no square root is needed. A cancelled Pre tick skips that
        // mob's update for this tick.
        if (e.getX() * e.getX() + e.getZ() * e.getZ() > limit * limit) event.setCanceled(true);
    }

    // ---- Entrées dans la Spire ----

    @SubscribeEvent
    public static void onSpawn(FinalizeSpawnEvent event) {
        // Spawn types that count as natural are listed here; all other types, such as commands or
        // spawn eggs, always pass.
        MobSpawnType type = event.getSpawnType();
        boolean natural = type == MobSpawnType.NATURAL
                || type == MobSpawnType.CHUNK_GENERATION
                || type == MobSpawnType.PATROL
                || type == MobSpawnType.REINFORCEMENT
                || type == MobSpawnType.SPAWNER;
        // Everything after this point concerns natural spawns only.
        if (!natural) return;                            // les apparitions non naturelles passent toujours
        // Gets the server level behind the spawn event's level.
        ServerLevel lvl = event.getLevel().getLevel();
        // Natural spawns in the Spire are always cancelled.
        if (lvl.dimension() == SpireCore.SPIRE) { event.setSpawnCancelled(true); return; }
        // Other dimensions keep their natural spawns.
        if (lvl.dimension() != Level.OVERWORLD) return;
        SpireWorld w = SpireWorld.get(lvl.getServer());
        double x = event.getX(), z = event.getZ();
        // Only once the tower is built, natural spawns closer than 56 blocks to the origin are
        // cancelled. Example: (40, 40) gives 3200, over 3136, so the mob may spawn.
        if (w.towerBuilt() && x * x + z * z < 56 * 56) event.setSpawnCancelled(true);
    }

    /**
     * High priority runs this before normal-priority death listeners, so they see the death
     * already cancelled for a player in the Spire.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Death handling is server-side only.
        if (dead.level().isClientSide()) return;
        // A player in the Spire never dies: the death is cancelled and fall handles the player.
        if (dead instanceof ServerPlayer p && Spire.inSpire(p)) {
            event.setCanceled(true);                 // pas de mort sur la Spire :
            Spire.fall(p);                           // on ramène à l'étage courant
            return;
        }
        // Guardian deaths are detected by the spire_guardian tag and handled in a server level
        // only.
        if (dead.getPersistentData().contains("spire_guardian") && dead.level() instanceof ServerLevel sl) {
            // The tag value is the guardian's floor.
            int floor = dead.getPersistentData().getInt("spire_guardian");
            // The bar is removed at death rather than waiting for the next cleanup pass in onTick.
            ServerBossEvent bar = BOSS_BARS.remove(dead.getUUID());
            // All viewers are removed so no client keeps the bar.
            if (bar != null) bar.removeAllPlayers();
            // Reports the defeat for the guardian's floor.
            Spire.guardianDefeated(sl, floor);
        }
    }

    /**
     * First scales boss damage, then handles the void for players in the Spire.
     */
    @SubscribeEvent
    public static void onDamage(LivingIncomingDamageEvent event) {
        // Dégâts indirects du boss (projectiles…) mis à l'échelle selon son type
        if (event.getSource().getEntity() instanceof SpireBoss boss
                && event.getSource().getDirectEntity() != boss)
            event.setAmount(event.getAmount() * SpireBoss.damageScale(boss.bossType()));
        // Everything after this point applies to server players only.
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Le vide ne tue pas sur la Spire : on ramène à l'étage courant
        if (Spire.inSpire(p) && event.getSource().is(DamageTypes.FELL_OUT_OF_WORLD)) {
            // Void damage is cancelled and fall handles the player, as in onDeath.
            event.setCanceled(true);
            // Same handling as a death in the Spire.
            Spire.fall(p);
        }
    }

    // ---- Construction : détruire seulement ce qui a été posé ----

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        // Creative players and client-side or unknown-player breaks are never checked.
        Player player = event.getPlayer();
        if (player == null || player.isCreative() || !(event.getLevel() instanceof ServerLevel level)) return;
        // Fire can always be put out, even in protected places.
        if (event.getState().getBlock() instanceof BaseFireBlock) return;
        // Outside creative, no block can be broken in the Spire.
        if (level.dimension() == SpireCore.SPIRE) { event.setCanceled(true); return; }
        // Other dimensions have no break rules here.
        if (level.dimension() != Level.OVERWORLD) return;
        SpireWorld w = SpireWorld.get(level.getServer());
        // Outside the protected tower area, breaking is normal.
        if (!w.towerBuilt() || !TowerBuilder.protectedArea(event.getPos(), w.baseY)) return;
        // Positions are stored in placed as packed longs from asLong.
        long key = event.getPos().asLong();
        // remove both checks and clears the entry, so a position recorded by onPlace can be broken
        // once; a new block at that spot must be recorded again.
        if (w.placed.remove(key)) { w.setDirty(); return; }   // partie libre : démontable
        // A block not in placed is part of the tower, so the break is refused.
        event.setCanceled(true);                              // bloc d'origine : intouchable
        // Only server players get the refusal message.
        if (player instanceof ServerPlayer sp)
            sp.displayClientMessage(Component.translatable("spire_core_sky.msg.no_break").withStyle(ChatFormatting.GRAY), true);
    }

    /**
     * In the Spire no entity may change blocks through mob griefing.
     */
    @SubscribeEvent
    public static void onGrief(EntityMobGriefingEvent event) {
        // setCanGrief(false) blocks griefing for any mob there.
        if (event.getEntity().level().dimension() == SpireCore.SPIRE) event.setCanGrief(false);
    }

    // ---- Sur la Spire : pas de feu posé ----

    @SubscribeEvent
    public static void onFirePlace(BlockEvent.EntityPlaceEvent event) {
        // Unlike onPlace, this checks no player or creative mode, so fire placed by any entity in
        // the Spire is refused.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Only the Spire refuses fire.
        if (level.dimension() != SpireCore.SPIRE) return;
        // Any block that is a BaseFireBlock is refused.
        if (event.getPlacedBlock().getBlock() instanceof BaseFireBlock)
            event.setCanceled(true);
    }

    // ---- Construction : sur la Spire, seule la redstone des étages à signal se pose ----

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Only non-creative players placing in a server level are checked.
        if (!(event.getEntity() instanceof Player player)
                || player.isCreative() || !(event.getLevel() instanceof ServerLevel level)) return;
        // In the Spire, placing is refused except for redstone blocks on a floor that needs it.
        if (level.dimension() == SpireCore.SPIRE) {
            // The floor definition comes from the position of the placed block, not from the
            // player.
            Floors.Floor def = Floors.get(Spire.floorAt(event.getPos().getX(), event.getPos().getZ()));
            // Floors whose answer type is signal, signal_seq or pulse accept redstone.
            boolean redstoneFloor = def != null && def.answer() != null
                    && ("signal".equals(def.answer().type()) || "signal_seq".equals(def.answer().type()) || "pulse".equals(def.answer().type()));
            // Only redstone listed in isRedstone passes, and only on those floors.
            if (redstoneFloor && isRedstone(event.getPlacedBlock())) return;
            // Everything else is refused.
            event.setCanceled(true);
            // Only server players get the refusal message.
            if (player instanceof ServerPlayer sp)
                sp.displayClientMessage(Component.translatable("spire_core_sky.msg.no_place").withStyle(ChatFormatting.GRAY), true);
            // Spire placement ends here; overworld rules follow.
            return;
        }
        // Other dimensions have no placement rules here.
        if (level.dimension() != Level.OVERWORLD) return;
        SpireWorld w = SpireWorld.get(level.getServer());
        // Outside the protected area, or before the tower exists, placing is normal.
        if (!w.towerBuilt() || !TowerBuilder.protectedArea(event.getPos(), w.baseY)) return;
        // A Create part may be fixed to the tower: its position goes to placed, so it can be broken
        // once. Anything else is refused.
        if (isCreate(event.getPlacedBlock())) { w.placed.add(event.getPos().asLong()); w.setDirty(); return; }
        // Any non-Create block is refused.
        event.setCanceled(true);
        // Only server players get the refusal message.
        if (player instanceof ServerPlayer sp)
            sp.displayClientMessage(Component.translatable("spire_core_sky.msg.no_build").withStyle(ChatFormatting.GRAY), true);
    }

    /** Bloc du mod Create ? */
    private static boolean isCreate(BlockState s) {
        // Checks the registry namespace of the block id, so any block registered under the create
        // namespace counts.
        return "create".equals(BuiltInRegistries.BLOCK.getKey(s.getBlock()).getNamespace());
    }

    /**
     * Redstone parts allowed on redstone floors in the Spire: wire, torches, repeaters,
     * comparators, levers, buttons, redstone blocks, targets, observers and daylight detectors.
     * Anything else is refused by onPlace.
     */
    private static boolean isRedstone(BlockState s) {
        // Most types are matched by block class; redstone and target blocks are matched by block
        // state.
        Block b = s.getBlock();
        // Matching by class lets every button type count as one.
        return b instanceof RedStoneWireBlock
                || b instanceof RedstoneTorchBlock
                || b instanceof RepeaterBlock
                || b instanceof ComparatorBlock
                || b instanceof LeverBlock
                || b instanceof ButtonBlock
                || s.is(Blocks.REDSTONE_BLOCK)
                || s.is(Blocks.TARGET)
                || b instanceof ObserverBlock
                || b instanceof DaylightDetectorBlock;
    }

    /**
     * Both onUse and onUseItemOnBlock listen to RightClickBlock and each can cancel it; this one
     * covers buckets and fire tools in the Spire.
     */
    @SubscribeEvent
    public static void onUse(PlayerInteractEvent.RightClickBlock event) {
        // Creative players and other dimensions are not affected.
        if (event.getEntity().isCreative() || event.getLevel().dimension() != SpireCore.SPIRE) return;
        // Sur la Spire : ni seau ni feu, où qu'on vise
        Item item = event.getItemStack().getItem();
        // The BucketItem check catches buckets whatever their content, as long as their class
        // extends BucketItem.
        if (item instanceof BucketItem
                || item instanceof FlintAndSteelItem
                || item instanceof FireChargeItem)
            event.setCanceled(true);
    }

    // ---- Objets interdits sur la Spire et près de la tour ----

    /** Zone sans matériel : la Spire, et la zone protégée de la base. */
    private static boolean noItemZone(Player p) {
        // Creative players are never in a no-item zone.
        if (p.isCreative()) return false;
        // The whole Spire is a no-item zone.
        if (p.level().dimension() == SpireCore.SPIRE) return true;
        // In the overworld, only the protected area is, and only once the tower is built.
        if (p.level() instanceof ServerLevel sl && sl.dimension() == Level.OVERWORLD) {
            SpireWorld w = SpireWorld.get(sl.getServer());
            // Uses the player's own block position; aimsAtZone covers the block being aimed at.
            return w.towerBuilt() && TowerBuilder.protectedArea(p.blockPosition(), w.baseY);
        }
        // Any other dimension has no restriction.
        return false;
    }

    /**
     * Items refused in the no-item zones: buckets of all kinds, ender pearls and glass bottles.
     */
    private static boolean bannedItem(ItemStack st) {
        // The held item decides; its count or data does not matter.
        Item it = st.getItem();
        return it instanceof BucketItem
                || it instanceof EnderpearlItem
                || it == Items.GLASS_BOTTLE
                || it instanceof SolidBucketItem   // neige poudreuse
                || it instanceof MobBucketItem;    // poissons, axolotls…
    }

    /**
     * Right-click in the air with a banned item. Refused if the player stands in a zone or aims at
     * one.
     */
    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        // Only a server player gets the message; the cancel applies on both sides.
        if (bannedItem(event.getItemStack())
                && (noItemZone(event.getEntity()) || aimsAtZone(event.getEntity()))) { event.setCanceled(true); if (event.getEntity() instanceof ServerPlayer sp) sp.displayClientMessage(Component.translatable("spire_core_sky.msg.no_item").withStyle(ChatFormatting.GRAY), true); }
    }

    /**
     * Same rule when the banned item is used on a block, without a message.
     */
    @SubscribeEvent
    public static void onUseItemOnBlock(PlayerInteractEvent.RightClickBlock event) {
        // Refused if the player stands in a zone or aims at one.
        if (bannedItem(event.getItemStack())
                && (noItemZone(event.getEntity()) || aimsAtZone(event.getEntity()))) event.setCanceled(true);
    }

    /** Dernier état accroupi connu de chaque joueur. */
    private static final Map<UUID, Boolean> SNEAKING = new HashMap<>();

    /**
     * Player sneak state is tracked per player in SNEAKING.
     */
    @SubscribeEvent
    public static void onTwerk(PlayerTickEvent.Post event) {
        // Only server players are tracked.
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Spectators never trigger growth.
        if (p.isSpectator()) return;
        boolean now = p.isShiftKeyDown();
        // put returns the previous value: null on the first tick seen for this player, so that
        // tick only records the state.
        Boolean before = SNEAKING.put(p.getUUID(), now);
        // Only a change from standing to sneaking triggers growth; holding shift does not repeat
        // it.
        if (!now || before == null || before) return;   // on ne réagit qu'au PASSAGE debout→accroupi
        // Growth uses the player's level and its random source.
        ServerLevel level = p.serverLevel();
        RandomSource rnd = level.getRandom();
        // Centre of the growth area.
        BlockPos c = p.blockPosition();
        // S'accroupir fait pousser les plantes autour du joueur
        for (BlockPos pos : BlockPos.betweenClosed(c.offset(-3, -1, -3), c.offset(3, 1, 3))) {
            // Each block in the area is checked in turn.
            BlockState st = level.getBlockState(pos);
            Block b = st.getBlock();
            // Only bonemealable blocks can grow.
            if (!(b instanceof BonemealableBlock bm)) continue;
            if (b instanceof GrassBlock
                    || b instanceof NyliumBlock
                    || st.is(Blocks.MOSS_BLOCK)
                    || st.is(Blocks.ROOTED_DIRT)) continue;   // jamais d'herbe/mousse à la chaîne
            // Each block has about a 12 % chance of being picked.
            if (rnd.nextFloat() > 0.12f) continue;   // ~12 % des blocs seulement
            // Blocks that cannot take bone meal now are skipped.
            if (!bm.isValidBonemealTarget(level, pos, st)) continue;
            // betweenClosed reuses one mutable position, so a fixed copy is made before it is
            // passed on.
            BlockPos at = pos.immutable();
            // Growth also needs isBonemealSuccess, so a picked block may not change.
            if (bm.isBonemealSuccess(level, rnd, at, st)) bm.performBonemeal(level, rnd, at, st);
            // Particles appear on every picked, valid block, even when growth fails.
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    at.getX() + 0.5, at.getY() + 0.5, at.getZ() + 0.5, 4, 0.3, 0.3, 0.3, 0.0);
        }
    }

    /** Cailloux : Shift + MAIN VIDE + clic droit sur terre → 30 % de chance de faire tomber un caillou.
        On n'intercepte que dans ce cas précis, et seulement si le caillou existe. */
    @SubscribeEvent
    public static void onPebble(PlayerInteractEvent.RightClickBlock event) {
        // The clicking player decides the conditions below.
        Player p = event.getEntity();
        // Server side only, so the drop and the roll happen once.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Only a sneaking click with an empty main hand, on the main-hand event, counts; the
        // off-hand event for the same click returns here.
        if (!p.isShiftKeyDown() || !p.getMainHandItem().isEmpty()
                || event.getHand() != InteractionHand.MAIN_HAND) return;
        // The clicked block must be grass, dirt, coarse dirt or podzol.
        BlockState st = level.getBlockState(event.getPos());
        if (!st.is(Blocks.GRASS_BLOCK)
                && !st.is(Blocks.DIRT)
                && !st.is(Blocks.COARSE_DIRT)
                && !st.is(Blocks.PODZOL)) return;
        // The pebble item comes from another mod; without it in the registry the click is not
        // touched.
        ResourceLocation rl = ResourceLocation.tryParse("exdeorum:stone_pebble");
        // No pebble item, no effect.
        if (rl == null || !BuiltInRegistries.ITEM.containsKey(rl)) return;
        // The arm swing is shown to other players as well.
        p.swing(InteractionHand.MAIN_HAND, true);
        // The sound plays on every valid click, even without a drop.
        level.playSound(null, event.getPos(), SoundEvents.GRAVEL_HIT,
                SoundSource.BLOCKS, 0.6f, 1.2f);
        // le caillou tombe au-dessus du bloc ; le clic est annulé dans tous les cas
        if (level.random.nextFloat() < 0.30f) {
            // The pebble appears in the block above the clicked one, pushed slightly upward.
            BlockPos at = event.getPos().above();
            ItemEntity it = new ItemEntity(
                    level, at.getX() + 0.5, at.getY() + 0.1, at.getZ() + 0.5,
                    new ItemStack(BuiltInRegistries.ITEM.get(rl)));
            // Small upward push so the item pops out of the ground.
            it.setDeltaMovement(0, 0.15, 0);
            // The item enters the world here.
            level.addFreshEntity(it);
        }
        // The click is cancelled after every valid attempt, so the block's own use does not run.
        event.setCanceled(true);
    }

    /** Le joueur vise-t-il un bloc de la zone sans matériel (ou la face posée contre) ? */
    private static boolean aimsAtZone(Player p) {
        // Applies only to non-creative players in the overworld.
        if (p.isCreative() || !(p.level() instanceof ServerLevel sl) || sl.dimension() != Level.OVERWORLD) return false;
        // Tower data gives the base height for protectedArea.
        SpireWorld w = SpireWorld.get(sl.getServer());
        // Before the tower exists nothing is protected.
        if (!w.towerBuilt()) return false;   // interdit seulement une fois la tour construite
        // Ray of 6 blocks that also stops at fluids, so aiming at water in the zone counts.
        HitResult hit = p.pick(6.0, 0, true);
        // A miss or a hit that is not on a block never counts.
        if (!(hit instanceof BlockHitResult bh)
                || hit.getType() != HitResult.Type.BLOCK) return false;
        // Both the hit block and the block on the hit face are checked, since a bucket or bottle
        // acts on the neighbour of the clicked face.
        return TowerBuilder.protectedArea(bh.getBlockPos(), w.baseY)
            || TowerBuilder.protectedArea(bh.getBlockPos().relative(bh.getDirection()), w.baseY);
    }

    /** Perles : pas de téléportation sur la Spire, ni vers la zone protégée de la tour. */
    @SubscribeEvent
    public static void onPearl(EntityTeleportEvent.EnderPearl event) {
        // Any pearl teleport in the Spire is cancelled, creative or not.
        if (event.getPlayer().level().dimension() == SpireCore.SPIRE) { event.setCanceled(true); return; }
        // Only overworld pearl teleports by non-creative players are checked below.
        if (!(event.getPlayer().level() instanceof ServerLevel sl)
                || sl.dimension() != Level.OVERWORLD || event.getPlayer().isCreative()) return;
        // Tower data gives the base height for protectedArea.
        SpireWorld w = SpireWorld.get(sl.getServer());
        // The target point is turned into a block position; landing in the protected area is
        // refused.
        if (w.towerBuilt() && TowerBuilder.protectedArea(
                BlockPos.containing(event.getTargetX(), event.getTargetY(), event.getTargetZ()), w.baseY))
            event.setCanceled(true);
    }

    // ---- Explosions : la Spire et la tour restent intactes ----

    @SubscribeEvent
    public static void onExplode(ExplosionEvent.Detonate event) {
        // Explosions are checked on the server only.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // In the Spire an explosion breaks no blocks; entities can still be hit.
        if (level.dimension() == SpireCore.SPIRE) { event.getAffectedBlocks().clear(); return; }
        // Overworld explosions are filtered around the tower.
        if (level.dimension() == Level.OVERWORLD) {
            // Tower data gives placed and the base height.
            SpireWorld w = SpireWorld.get(level.getServer());
            // The size before filtering shows if the filter consumed entries.
            int placed = w.placed.size();
            // Before the tower exists, explosions are left alone.
            if (w.towerBuilt())   // la tour résiste (mais les blocs posés par les joueurs sautent)
                event.getAffectedBlocks().removeIf(pos ->
                    TowerBuilder.protectedArea(pos, w.baseY) && !w.placed.remove(pos.asLong()));
            // The world data is saved only when placed changed.
            if (w.placed.size() != placed) w.setDirty();
        }
    }

    // ---- Holos : les doublons et anciens panneaux sont purgés au chargement ----

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Only holograms loaded from disk are checked; new ones placed by code are not.
        if (event.loadedFromDisk() && event.getEntity() instanceof Display.TextDisplay d
                && event.getLevel() instanceof ServerLevel level) {
            // Only our holograms are checked.
            if (!d.getTags().contains("spire_core_sky_holo")) return;   // ne juge jamais les entités qui ne sont pas à nous
            // World data holds the stored hologram ids.
            SpireWorld w = SpireWorld.get(level.getServer());
            // All tags are checked, so a display with several tags may be cancelled by any of
            // them.
            for (String t : d.getTags()) {
                // A record hologram whose UUID differs from the stored one is a duplicate, and
                // cancelling the join keeps it out of the level.
                if (t.equals("spire_core_sky_record") && !d.getUUID().equals(w.recordHologram)) { event.setCanceled(true); }
                // Rules holograms are always removed on load, matching the cleanup in onStarted.
                if (t.equals("spire_core_sky_rules")) { event.setCanceled(true); }
                // A floor tag carries the floor number after the prefix.
                if (t.startsWith("spire_core_sky_floor_")) {
                    // Example: spire_core_sky_floor_12 gives floor 12; a non-numeric suffix is
                    // ignored and the display is kept.
                    try { int f = Integer.parseInt(t.substring("spire_core_sky_floor_".length()));
                        // A floor hologram whose UUID differs from the stored one for that floor
                        // is cancelled.
                        if (!d.getUUID().equals(w.holograms.get(f))) event.setCanceled(true); }   // doublon → purgé
                    catch (NumberFormatException ignored) {}
                }
            }
        }
    }

    // ---- Commandes (OP) ----

    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent event) {
        // The /spire tree needs permission level 2.
        event.getDispatcher().register(Commands.literal("spire")
            .requires(s -> s.hasPermission(2))
            .then(Commands.literal("floor").then(Commands.argument("n", IntegerArgumentType.integer(1, FloorBuilder.SUMMIT))
                .executes(c -> {
                    // Player-only subcommands throw for a non-player source, and Brigadier reports
                    // the error.
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    // Brigadier keeps n between 1 and SUMMIT.
                    int n = IntegerArgumentType.getInteger(c, "n");
                    SpirePlayer d = Spire.data(p);
                    // maxFloor only goes up, so a lower n keeps earlier access.
                    d.maxFloor = Math.max(d.maxFloor, n);   // tu as accès à l'étage demandé
                    // Sends the player to floor n.
                    Spire.sendToFloor(p, n);
                    // Return 1 is success for Brigadier.
                    return 1;
                })))
            .then(Commands.literal("ground").executes(c -> { Spire.sendToGround(c.getSource().getPlayerOrException()); return 1; }))
            .then(Commands.literal("solve").executes(c -> {
                // Player-only: solves the floor under the player.
                ServerPlayer p = c.getSource().getPlayerOrException();
                // Outside the Spire the command does nothing and still returns success.
                if (Spire.inSpire(p)) Spire.solve(p, Spire.floorAt(p.getX(), p.getZ()));
                // Return 1 is success for Brigadier.
                return 1;
            }))
            .then(Commands.literal("eveil").then(Commands.argument("n", IntegerArgumentType.integer(0, 10))
                .executes(c -> {
                    // eveil n is limited to 0..10.
                    MinecraftServer server = c.getSource().getServer();
                    // Brigadier keeps n between 0 and 10.
                    int n = IntegerArgumentType.getInteger(c, "n");
                    // Compares n with the world's current eveil.
                    SpireWorld w = SpireWorld.get(server);
                    // A higher level goes through triggerEveil; an equal or lower one is set
                    // directly and synced to all players without it.
                    if (n > w.eveil) Spire.triggerEveil(server, n);
                    else { w.eveil = n; w.setDirty(); Spire.syncAll(server); }
                    // Return 1 is success for Brigadier.
                    return 1;
                })))
            .then(Commands.literal("fog").then(Commands.argument("solved", IntegerArgumentType.integer(0, 100))
                .executes(c -> {
                    // Sets the world's solvedMax, which sets the fog range through fogLimit.
                    MinecraftServer server = c.getSource().getServer();
                    // World data holds solvedMax.
                    SpireWorld w = SpireWorld.get(server);
                    // Brigadier keeps the value between 0 and 100.
                    w.solvedMax = IntegerArgumentType.getInteger(c, "solved");
                    // The new value is saved and sent to every client, which uses it for its own
                    // fog.
                    w.setDirty(); Spire.syncAll(server);
                    // Return 1 is success for Brigadier.
                    return 1;
                })))
            .then(Commands.literal("reset").executes(c -> {
                // Player-only: resets the caller's progress.
                ServerPlayer p = c.getSource().getPlayerOrException();
                // Replaces the player's data attachment with a fresh SpirePlayer, so every field
                // returns to its default.
                p.setData(SpireCore.PLAYER.get(), new SpirePlayer());
                // The false flag means operators are not told.
                c.getSource().sendSuccess(() -> Component.literal("Progression Spire remise à zéro."), false);
                // Return 1 is success for Brigadier.
                return 1;
            }))
            .then(Commands.literal("info").executes(c -> {
                // Player-only: reports the state to the caller.
                ServerPlayer p = c.getSource().getPlayerOrException();
                // Player data for max floor and solved floors.
                SpirePlayer d = Spire.data(p);
                // World data for the rest of the report.
                SpireWorld w = SpireWorld.get(p.server);
                // An empty tower type is shown as "?".
                c.getSource().sendSuccess(() -> Component.literal("Tour : " + (w.towerType.isEmpty() ? "?" : w.towerType)
                    + " | base Y " + w.baseY + " | étage max " + d.maxFloor + " | résolus " + d.solved
                    + " | record " + w.record + " (" + w.recordName + ") | brouillard " + w.solvedMax + " | Éveil " + w.eveil), false);
                // Return 1 is success for Brigadier.
                return 1;
            }))
            .then(Commands.literal("rebuildtower").executes(c -> {
                // Clears holograms and the tower and builds it again, as the onStarted upgrade
                // does.
                MinecraftServer server = c.getSource().getServer();
                // World data for the tower and base height.
                SpireWorld w = SpireWorld.get(server);
                // The tower is in the overworld.
                ServerLevel ow = server.overworld();
                // Same box and tag as in onStarted.
                for (Entity e : ow.getEntitiesOfClass(Display.TextDisplay.class,
                        new AABB(-60, -64, -60, 60, 330, 60), d -> d.getTags().contains("spire_core_sky_holo"))) e.discard();
                // clear runs only when there is a tower; build then runs in every case.
                if (w.towerBuilt()) TowerBuilder.clear(ow, w.baseY);
                // Builds the tower from the world data.
                TowerBuilder.build(ow, w);
                // Places the record hologram again.
                Spire.refreshRecordHologram(server);
                // All clients get the new state.
                Spire.syncAll(server);
                // The true flag also tells other operators.
                c.getSource().sendSuccess(() -> Component.literal("Tour reconstruite."), true);
                // Return 1 is success for Brigadier.
                return 1;
            }))
            .then(Commands.literal("boss").executes(c -> {
                // Player-only: summons the guardian of the floor under the player.
                ServerPlayer p = c.getSource().getPlayerOrException();
                // Returns 0 outside the Spire, so the command counts as failed.
                if (!Spire.inSpire(p)) { c.getSource().sendFailure(Component.literal("Va d'abord dans une salle de gardien (/spire floor 10).")); return 0; }
                // The level cast holds because inSpire returned true.
                Spire.spawnGuardian((ServerLevel) p.level(), Spire.floorAt(p.getX(), p.getZ()));
                // Return 1 is success for Brigadier.
                return 1;
            }))
            .then(Commands.literal("summit").executes(c -> {
                // Player-only: sends the caller to the summit.
                ServerPlayer p = c.getSource().getPlayerOrException();
                // Gives access up to floor 100 before the move, without lowering a higher
                // maxFloor.
                Spire.data(p).maxFloor = Math.max(Spire.data(p).maxFloor, 100);
                // Moves the player to FloorBuilder.SUMMIT.
                Spire.sendToFloor(p, FloorBuilder.SUMMIT);
                // Return 1 is success for Brigadier.
                return 1;
            }))
            .then(Commands.literal("ascension").executes(c -> {
                // getPlayer is null when run from the console, and that null is passed to
                // startAscension.
                Spire.startAscension(c.getSource().getServer(), c.getSource().getPlayer());
                // Return 1 is success for Brigadier.
                return 1;
            }))
            .then(Commands.literal("trial").executes(c -> {
                // Player-only: marks the trial of the floor under the player as solved.
                ServerPlayer p = c.getSource().getPlayerOrException();
                // Floor index from the player's x and z.
                int f = Spire.floorAt(p.getX(), p.getZ());
                // Added to trialSolved, which the once-a-second door check can then pick up.
                SpireWorld.get(p.server).trialSolved.add(f);
                // Saves the world data.
                SpireWorld.get(p.server).setDirty();
                // The false flag means operators are not told.
                c.getSource().sendSuccess(() -> Component.literal("Épreuve de l'étage " + f + " validée."), false);
                // Return 1 is success for Brigadier.
                return 1;
            }))
            .then(Commands.literal("rebuild").then(Commands.argument("n", IntegerArgumentType.integer(1, 100))
                .executes(c -> {
                    // Rebuilds floor n, limited to 1..100.
                    MinecraftServer server = c.getSource().getServer();
                    // Brigadier keeps n between 1 and 100.
                    int n = IntegerArgumentType.getInteger(c, "n");
                    // World data holds the set of built floors.
                    SpireWorld w = SpireWorld.get(server);
                    // Removing n from built makes ensureBuilt treat it as not yet built.
                    w.built.remove(n);   // oblige la reconstruction de l'étage
                    // Builds floor n again.
                    Spire.ensureBuilt(server, n);
                    // Return 1 is success for Brigadier.
                    return 1;
                })))
        );
    }

    // =================================================================
    // Groupes : invitations entre joueurs
    // =================================================================

    private static final Map<UUID, UUID> INVITES = new HashMap<>();

    /**
     * INVITES maps each invited player to their inviter. A target holds only one pending invite,
     * so a new invite replaces the older one. The map is in memory only.
     */
    @SubscribeEvent
    public static void onGroupCommands(RegisterCommandsEvent event) {
        // /groupe has no permission check, so any player can use it.
        var cmd = Commands.literal("groupe")
                .then(Commands.literal("inviter").then(Commands.argument("joueur", EntityArgument.player()).executes(c -> {
                    // Player-only: the inviter.
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    // The invited player.
                    ServerPlayer t = EntityArgument.getPlayer(c, "joueur");
                    // Inviting oneself returns 0 without storing anything.
                    if (t == p) return 0;
                    // Stored under the target, so rejoindre can check the inviter by name.
                    INVITES.put(t.getUUID(), p.getUUID());
                    // The invite message names the sender twice: display name and profile name.
                    t.sendSystemMessage(Component.translatable("spire_core_sky.group.invited", p.getName(), p.getGameProfile().getName()).withStyle(ChatFormatting.GOLD));
                    // The sender gets a confirmation.
                    p.sendSystemMessage(Component.translatable("spire_core_sky.group.sent", t.getName()).withStyle(ChatFormatting.GRAY));
                    // Return 1 is success for Brigadier.
                    return 1;
                })))
                .then(Commands.literal("rejoindre").then(Commands.argument("joueur", EntityArgument.player()).executes(c -> {
                    // Player-only: the player joining a group.
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    // The host named in the command.
                    ServerPlayer host = EntityArgument.getPlayer(c, "joueur");
                    // Joining needs a pending invite from exactly this host.
                    if (!host.getUUID().equals(INVITES.get(p.getUUID()))) {
                        // No matching invite, so the command fails with 0.
                        p.sendSystemMessage(Component.translatable("spire_core_sky.group.no_invite").withStyle(ChatFormatting.RED)); return 0; }
                    // Joining is refused inside the Spire, since it changes the slot the player's
                    // floors are in.
                    if (Spire.inSpire(p)) { p.sendSystemMessage(Component.translatable("spire_core_sky.group.inside").withStyle(ChatFormatting.RED)); return 0; }
                    // The invite is used once.
                    INVITES.remove(p.getUUID());
                    // World data holds the slots map.
                    SpireWorld w = SpireWorld.get(p.server);
                    // The joiner takes the host's slot, which slotOf reads for the host.
                    w.slots.put(p.getUUID(), Spire.slotOf(host));
                    // Saves the slots change.
                    w.setDirty();
                    // Both players are told.
                    p.sendSystemMessage(Component.translatable("spire_core_sky.group.join_ok", host.getName()).withStyle(ChatFormatting.GOLD));
                    host.sendSystemMessage(Component.translatable("spire_core_sky.group.joined", p.getName()).withStyle(ChatFormatting.GOLD));
                    // Return 1 is success for Brigadier.
                    return 1;
                })))
                .then(Commands.literal("quitter").executes(c -> {
                    // Player-only: the player leaving.
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    // Leaving is refused inside the Spire, as joining is.
                    if (Spire.inSpire(p)) { p.sendSystemMessage(Component.translatable("spire_core_sky.group.inside").withStyle(ChatFormatting.RED)); return 0; }
                    // World data holds the slots map.
                    SpireWorld w = SpireWorld.get(p.server);
                    // The player's current slot.
                    int mine = Spire.slotOf(p);
                    // Counts other players in the same slot.
                    long others = w.slots.entrySet().stream().filter(e -> e.getValue() == mine && !e.getKey().equals(p.getUUID())).count();
                    // A player alone in their slot has nothing to leave.
                    if (others == 0) { p.sendSystemMessage(Component.translatable("spire_core_sky.group.alone").withStyle(ChatFormatting.GRAY)); return 0; }
                    // The player's slot entry is removed before slotOf is called again.
                    w.slots.remove(p.getUUID()); w.setDirty(); Spire.slotOf(p);   // attribue un nouvel emplacement
                    // The player is told.
                    p.sendSystemMessage(Component.translatable("spire_core_sky.group.left").withStyle(ChatFormatting.GOLD));
                    // Return 1 is success for Brigadier.
                    return 1;
                }))
                .then(Commands.literal("liste").executes(c -> {
                    // Player-only: lists the caller's group.
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    // World data holds the slots map.
                    SpireWorld w = SpireWorld.get(p.server);
                    // The list covers the caller's own slot.
                    int mine = Spire.slotOf(p);
                    // Names are joined with commas.
                    StringBuilder sb = new StringBuilder();
                    // Every player in the same slot is listed, the caller included.
                    for (var e : w.slots.entrySet()) if (e.getValue() == mine) {
                        // Names come from the server's profile cache; an id not found there, or no
                        // cache, gives "?".
                        Optional<GameProfile> prof = p.server.getProfileCache() == null
                                ? Optional.empty() : p.server.getProfileCache().get(e.getKey());
                        // A comma goes before every name but the first.
                        sb.append(sb.length() > 0 ? ", " : "").append(prof.map(GameProfile::getName).orElse("?"));
                    }
                    // The list is sent as one message.
                    p.sendSystemMessage(Component.translatable("spire_core_sky.group.list", sb.toString()).withStyle(ChatFormatting.GOLD));
                    // Return 1 is success for Brigadier.
                    return 1;
                }));
        // groupe is registered first, since the alias below looks it up in the root.
        event.getDispatcher().register(cmd);
        // /group redirects to the groupe node, so both names share the same subcommands.
        event.getDispatcher().register(Commands.literal("group").redirect(event.getDispatcher().getRoot().getChild("groupe")));
    }

    /** Retire la commande de Forgotten Gates, après tous les autres enregistrements
        (priorité la plus basse). */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onCommandsLast(RegisterCommandsEvent event) {
        // Lowest priority runs after the other command listeners, so the Forgotten Gates command
        // already exists when removeCommand runs.
        GatesCompat.removeCommand(event.getDispatcher());
    }
}
