package fr.jalrinor.spiresky.event;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import fr.jalrinor.spiresky.Spire;
import fr.jalrinor.spiresky.SpireCore;
import fr.jalrinor.spiresky.data.Floors;
import fr.jalrinor.spiresky.data.SpireWorld;
import fr.jalrinor.spiresky.tower.TowerBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "spire_core_sky", bus = EventBusSubscriber.Bus.GAME)
public final class SpireEvents {

    private SpireEvents() {}

    private static final long HINT1 = 18000;  // premier indice (ticks depuis la première entrée sur l'étage)
    private static final long HINT2 = 36000;  // second indice

    private static final java.util.Map<java.util.UUID, ServerBossEvent> BOSS_BARS = new java.util.HashMap<>();

    @SubscribeEvent
    public static void onStarted(ServerStartedEvent event) {
        // The boss bars and the waiting island titles belong to one server run. The statics
        // outlive an integrated server, so they are emptied here.
        BOSS_BARS.clear();
        fr.jalrinor.spiresky.tower.SkyIslands.LATER.clear();
        MinecraftServer server = event.getServer();
        fr.jalrinor.spiresky.data.Floors.load();
        SpireWorld w = SpireWorld.get(server);
        // Floors must be loaded before they are shuffled. The seed and ascension make the order
        // repeatable for the same world and ascension.
        fr.jalrinor.spiresky.data.Floors.randomize(server.overworld().getSeed(), w.ascension);
        fr.jalrinor.spiresky.trial.Trials.reset();
        net.minecraft.server.level.ServerLevel ow = server.overworld();
        // Charger les portes Gates, puis les appliquer.
        try { fr.jalrinor.spiresky.compat.GatesCompat.load(); fr.jalrinor.spiresky.compat.GatesCompat.enforce(server); }
        catch (Throwable t) { SpireCore.LOG.error("Spire Core Sky : liaison avec Forgotten Gates impossible", t); }
        if (!w.towerBuilt()) {
            try { TowerBuilder.build(ow, w); }
            catch (Throwable t) { SpireCore.LOG.error("Spire Core Sky : la construction de la tour a échoué", t); }
        } else if (w.towerVersion < 4) {
            // Mise à jour : on RASE l'ancienne tour et on reconstruit tout propre.
            SpireCore.LOG.info("Mise à jour de la tour (plan {} -> {})", w.towerVersion, 4);
            TowerBuilder.clear(ow, w.baseY);
            // The tower holograms sit inside 60 blocks of the origin and span the full build
            // height. The box must cover any layout being cleared.
            for (net.minecraft.world.entity.Entity e : ow.getEntitiesOfClass(net.minecraft.world.entity.Display.TextDisplay.class,
                    new AABB(-60, -64, -60, 60, 330, 60), d -> d.getTags().contains("spire_core_sky_holo"))) e.discard();
            TowerBuilder.build(ow, w);
            Spire.refreshRecordHologram(server);
        }
        // Migration : les étages d'un ancien plan seront reconstruits.
        if (w.floorVersion < 18) {
            w.built.clear(); w.floorVersion = 18; w.setDirty();
        }
        // efface l'ancien panneau de règles de la base
        if (w.towerBuilt())
            for (net.minecraft.world.entity.Entity e : ow.getEntitiesOfClass(net.minecraft.world.entity.Display.TextDisplay.class,
                    new net.minecraft.world.phys.AABB(-12, w.baseY - 2, -12, 12, w.baseY + 14, 12),
                    d -> d.getTags().contains("spire_core_sky_rules"))) e.discard();
        // Silos de réserve : remise en eau ; sans positions connues, elles sont calculées et mémorisées.
        if (w.towerBuilt() && !w.reserves.isEmpty()) {
            // Loads each reserve's chunk before setting its pool, so positions from an earlier
            // session work even when far from spawn.
            for (net.minecraft.core.BlockPos rp : w.reserves) { ow.getChunk(rp); fr.jalrinor.spiresky.tower.TowerBuilder.reservePool(ow, rp); }
            w.reservePools = true; w.setDirty();
        }
        // A reserveDay of -1 can never equal a real bucket, so the first 100-tick check after the
        // positions are computed refills every silo.
        if (w.towerBuilt() && w.reserves.isEmpty()) { w.reserves.addAll(fr.jalrinor.spiresky.tower.TowerBuilder.reserves(ow, w.baseY)); w.reserveDay = -1; w.setDirty(); }
        // skyStart is set and saved before the attempt, so a failed start-island placement is only
        // logged and never retried.
        if (w.towerBuilt() && !w.skyStart) {
            w.skyStart = true; w.setDirty();
            try { fr.jalrinor.spiresky.tower.SkyIslands.start(ow, w.baseY); }
            catch (Throwable t) { SpireCore.LOG.error("Spire Core Sky : l'île de départ n'a pas pu être posée", t); }
        }
        // Recharge et réapplique les portes Gates une fois la tour en place
        try { fr.jalrinor.spiresky.compat.GatesCompat.load(); fr.jalrinor.spiresky.compat.GatesCompat.enforce(server); }
        catch (Throwable t) { SpireCore.LOG.error("Spire Core Sky : liaison avec Forgotten Gates impossible", t); }

        if (fr.jalrinor.spiresky.Spire.spireLevel(server) == null) {
            SpireCore.LOG.error("La dimension spire_core_sky:spire n'a pas été chargée !");
        }
    }

    // ---- Joueurs ----

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            Spire.sync(p);
            // Réinitialisation d'ascension : progression tombée si le monde a changé d'ascension
            fr.jalrinor.spiresky.data.SpireWorld w = fr.jalrinor.spiresky.data.SpireWorld.get(p.server);
            fr.jalrinor.spiresky.data.SpirePlayer d = Spire.data(p);
            // A player whose ascension is behind the world's loses their solved floors and moves
            // up to the world's ascension, as startAscension does for those online: the sequence
            // restarts and one left in the Spire goes back to the ground. A player already level
            // or ahead keeps their progress.
            if (d.ascension < w.ascension) {
                d.solved.clear(); d.ascension = w.ascension; d.seqFloor = 0; d.seqIndex = 0;
                if (Spire.inSpire(p)) Spire.sendToGround(p);
            }
            fr.jalrinor.spiresky.trial.Trials.clearNoJump(p);
            Spire.grantStrates(p);
            Spire.giveBookOnce(p);
            Spire.sendCodex(p, false);
            // tant que le type de tour n'est pas choisi, l'opérateur reçoit l'écran de choix
            if (w.towerType.isEmpty() && (p.hasPermissions(2) || p.server.isSingleplayerOwner(p.getGameProfile())))
                net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(p, fr.jalrinor.spiresky.net.OpenChoicePayload.INSTANCE);
        }
    }

    @SubscribeEvent
    public static void onChangeDim(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) Spire.sync(p);
    }

    // ---- Périodique (~1 s) ----

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        fr.jalrinor.spiresky.trial.Trials.tick(server);
        // titres des îles : chacun à son tick
        for (net.minecraft.server.TickTask t : java.util.List.copyOf(fr.jalrinor.spiresky.tower.SkyIslands.LATER))
            if (t.getTick() <= server.getTickCount()) { fr.jalrinor.spiresky.tower.SkyIslands.LATER.remove(t); t.run(); }
        // passages : chaque joueur debout sur/dans un passage le déclenche
        //    (toutes les 5 ticks).
        if (server.getTickCount() % 5 == 0) {
            net.minecraft.server.level.ServerLevel sp = fr.jalrinor.spiresky.Spire.spireLevel(server);
            if (sp != null)
                for (ServerPlayer p : java.util.List.copyOf(sp.players()))   // a passage may send p out of the Spire
                    for (net.minecraft.core.BlockPos pos : new net.minecraft.core.BlockPos[]{p.blockPosition(), p.blockPosition().above()}) {
                        net.minecraft.world.level.block.state.BlockState st = sp.getBlockState(pos);
                        if (st.getBlock() instanceof fr.jalrinor.spiresky.block.PassageBlock pb) { pb.use(sp, pos, p); break; }
                    }
        }
        // Mur glacé : au-delà de la portée du brouillard, le joueur est ramené en deçà (toutes les 2 ticks)
        if (server.getTickCount() % 2 == 0) {
            SpireWorld fw = SpireWorld.get(server);
            if (frozen(fw)) {
                // Radius grows with floors solved and strates. See fogLimit for the numbers.
                double limit = fogLimit(fw.solvedMax, fw.eveil);
                for (net.minecraft.server.level.ServerPlayer p : server.overworld().players()) {
                    if (p.isCreative() || p.isSpectator()) continue;
                    double d = Math.sqrt(p.getX() * p.getX() + p.getZ() * p.getZ());
                    // A 0.5-block margin, so a player already pulled back to limit - 1.5 is not
                    // pulled back again every second tick.
                    if (d < limit - 0.5) continue;
                    // on RAMÈNE le joueur juste en deçà de la limite, dans la même direction
                    double k = (limit - 1.5) / d;
                    double tx = p.getX() * k, tz = p.getZ() * k;
                    net.minecraft.world.entity.Entity ent = p.getRootVehicle();
                    // The teleport moves only the player, so riding is stopped first; otherwise
                    // the mount would stay past the limit.
                    if (ent != p) p.stopRiding();
                    // jamais sous le sol : hauteur conservée, relevée au besoin
                    double ty = p.getY();
                    net.minecraft.server.level.ServerLevel lvl = server.overworld();
                    // Ground height is read at the target column, not the current one, so a
                    // pullback into rising terrain lifts the player onto the surface.
                    int ground = lvl.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(tx), (int) Math.floor(tz));
                    if (ty < ground) ty = ground + 0.1;
                    p.teleportTo(lvl, tx, ty, tz, p.getYRot(), p.getXRot());
                    p.setDeltaMovement(0, 0, 0);
                    // Marks the player so the zeroed velocity is sent to the client; otherwise
                    // client momentum could carry them back over the limit.
                    p.hurtMarked = true;
                    if (p.isFallFlying()) p.stopFallFlying();
                    if (server.getTickCount() % 20 == 0) p.displayClientMessage(
                            net.minecraft.network.chat.Component.translatable("spire_core_sky.msg.frozen_wall").withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE), true);
                }
            }
        }
        // Déblocage : un joueur coincé contre la tour peut revenir à la base en restant accroupi
        if (server.getTickCount() % 10 == 0) {
            fr.jalrinor.spiresky.data.SpireWorld uw = fr.jalrinor.spiresky.data.SpireWorld.get(server);
            if (uw.towerBuilt()) for (net.minecraft.server.level.ServerPlayer p : server.overworld().players()) {
                // coincé contre la tour : MAINTENIR SHIFT ~3 s pour revenir à la base
                boolean high = p.getY() > uw.baseY - 40 && (fr.jalrinor.spiresky.tower.TowerBuilder.towerChunks(p.blockPosition()) || fr.jalrinor.spiresky.tower.TowerBuilder.protectedArea(p.blockPosition(), uw.baseY)) && p.onGround();
                boolean up = p.getY() > uw.baseY + 3;
                if (high && p.isShiftKeyDown()) {
                    // The counter is updated every 10 ticks, so 6 consecutive sneaking passes are
                    // about 3 seconds. Releasing shift clears the counter, so the passes must be
                    // continuous.
                    int n = UNSTUCK.merge(p.getUUID(), 1, Integer::sum);
                    if (n >= 6) {
                        UNSTUCK.remove(p.getUUID());
                        // The return point is fixed at the tower base, at x 0.5 and z 27.5, facing
                        // north (yaw 180). fallDistance is reset so the player takes no fall
                        // damage when landing.
                        p.teleportTo(server.overworld(), 0.5, uw.baseY + 1, 27.5, 180f, 0f);
                        p.fallDistance = 0;
                        p.level().playSound(null, p.blockPosition(), net.minecraft.sounds.SoundEvents.ENDERMAN_TELEPORT, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.2f);
                        continue;
                    }
                    p.displayClientMessage(net.minecraft.network.chat.Component.translatable("spire_core_sky.msg.unstuck_wait", 6 - n).withStyle(net.minecraft.ChatFormatting.GOLD), true);
                    continue;
                }
                // Remove always runs, so a player who lets go of shift starts over from zero. The
                // action-bar countdown is cleared only when the player is still in a stuck
                // position.
                if (UNSTUCK.remove(p.getUUID()) != null && high) p.displayClientMessage(net.minecraft.network.chat.Component.empty(), true);
                // 200 is a multiple of 10, so this hint shows every 10 seconds to players standing
                // high on the tower.
                if (high && up && server.getTickCount() % 200 == 0)
                    p.displayClientMessage(net.minecraft.network.chat.Component.translatable("spire_core_sky.msg.unstuck_hint").withStyle(net.minecraft.ChatFormatting.GRAY), true);
            }
        }
        if (server.getTickCount() % 100 == 0) {
            // ré-applique périodiquement les nœuds Forgotten Gates,
            //    et met à jour le codex
            fr.jalrinor.spiresky.compat.GatesCompat.enforce(server);
            for (net.minecraft.server.level.ServerPlayer cp : server.getPlayerList().getPlayers())
                Spire.sendCodex(cp, false);
            // silos de réserve : rafraîchis toutes les 120000 ticks d'heure du jour
            fr.jalrinor.spiresky.data.SpireWorld rw = fr.jalrinor.spiresky.data.SpireWorld.get(server);
            // Buckets the day time into periods of 120000 ticks. Any change of bucket triggers one
            // refill, including a backwards change after the time is set.
            long day = server.overworld().getDayTime() / 120000L;
            // reserveDay is saved before the refill, so a refill that fails is not retried every
            // 100 ticks until the next period.
            if (!rw.reserves.isEmpty() && day != rw.reserveDay) {
                rw.reserveDay = day; rw.setDirty();
                // Loads each reserve chunk first, so the refill does not write into an unloaded
                // chunk.
                for (net.minecraft.core.BlockPos p : rw.reserves) { server.overworld().getChunk(p);
                    fr.jalrinor.spiresky.tower.TowerBuilder.refillReserve(server.overworld(), p); }
                // Bucket 0 is the first period of a new world. The refill still happens, but
                // players get no message.
                if (day > 0) for (net.minecraft.server.level.ServerPlayer p : server.overworld().players())
                    p.displayClientMessage(net.minecraft.network.chat.Component.translatable("spire_core_sky.msg.reserve").withStyle(net.minecraft.ChatFormatting.GOLD), true);
            }
        }
        // Everything below runs once per second, and only when the Spire dimension is loaded.
        if (server.getTickCount() % 20 != 0) return;
        ServerLevel spire = Spire.spireLevel(server);
        if (spire == null) return;

        SpireWorld w = SpireWorld.get(server);
        long now = server.overworld().getGameTime();

        // Note les joueurs qui ont atteint Y 250 dans l'Overworld
        for (net.minecraft.server.level.ServerPlayer p : server.overworld().players())
            if (p.getY() >= 250) Spire.data(p).reachedHigh = true;

        // Étages occupés : OUVRE LA PORTE d'épreuve dès que l'épreuve est réussie.
        java.util.Set<Integer> occupied = new java.util.HashSet<>();
        // Only floors that have a player on them are checked, so the door of an empty floor stays
        // sealed until someone enters.
        for (ServerPlayer p : spire.players()) occupied.add(Spire.floorAt(p.getX(), p.getZ()));
        for (int f : occupied)
            if (fr.jalrinor.spiresky.tower.FloorBuilder.hasHall(f) && w.built.contains(f)) {
                net.minecraft.core.BlockPos d0 = fr.jalrinor.spiresky.tower.FloorBuilder.trialDoor(f).get(0);
                // The door opens only when its first block is loaded and is still the seal block.
                // An opened door is therefore not opened again.
                if (spire.isLoaded(d0) && spire.getBlockState(d0).is(SpireCore.SEAL.get()) && Spire.trialDone(spire, f))
                    Spire.openTrialDoor(spire, f);
            }

        // Toute chute dans le vide ramène à l'étage courant
        for (ServerPlayer p : spire.players()) {
            // Below Y 54 in the Spire counts as having fallen. The floor is at least 1, so falling
            // outside the floors goes to floor 1 of the player's slot, and it is built before the
            // teleport.
            if (p.getY() < 54) {
                int i = Spire.floorAt(p.getX(), p.getZ()), f = Math.max(1, Floors.floor(i)) + Floors.slot(i) * Floors.SLOT;
                net.minecraft.core.BlockPos s = fr.jalrinor.spiresky.tower.FloorBuilder.spawn(f);
                Spire.ensureBuilt(server, f);
                p.teleportTo(spire, s.getX() + 0.5, s.getY(), s.getZ() + 0.5, 180f, 0f);
                p.fallDistance = 0;
            }
        }

        // Indices par palier : premier indice après HINT1 ticks depuis la première entrée sur l'étage,
        // second après HINT2.
        if (server.getTickCount() % 100 == 0) {
            for (var e : w.firstEnter.entrySet()) {
                int floor = e.getKey();
                fr.jalrinor.spiresky.data.Floors.Floor def = fr.jalrinor.spiresky.data.Floors.get(floor);
                if (def == null || def.kind() == fr.jalrinor.spiresky.data.Floors.Kind.SANCTUARY) continue;
                long t = now - e.getValue();
                // With HINT1 at 18000 and HINT2 at 36000 ticks, the stages are 0, 1 after 15
                // minutes, and 2 after 30 minutes of game time since the first entry.
                int stage = t >= HINT2 ? 2 : (t >= HINT1 ? 1 : 0);
                // A stage is only ever raised, so each hint is sent once per floor, even though
                // this runs every 100 ticks.
                if (stage > w.hintStage.getOrDefault(floor, 0)) {
                    w.hintStage.put(floor, stage);
                    w.setDirty();
                    if (spire.isLoaded(fr.jalrinor.spiresky.tower.FloorBuilder.center(floor)))
                        Spire.refreshHologram(server, floor);
                    for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                        fr.jalrinor.spiresky.data.SpirePlayer d = Spire.data(p);
                        boolean here = Spire.inSpire(p) && Spire.floorAt(p.getX(), p.getZ()) == floor;
                        // bloqué : l'étage max du joueur est cet étage, dans son emplacement, sans être résolu
                        boolean stuck = d.maxFloor == fr.jalrinor.spiresky.data.Floors.floor(floor)
                                && Spire.slotOf(p) == fr.jalrinor.spiresky.data.Floors.slot(floor)
                                && !d.hasSolved(fr.jalrinor.spiresky.data.Floors.floor(floor));
                        if (here || stuck) Spire.sendHint(p, floor, stage);
                    }
                }
            }
        }

        // Barres de vie des GARDIENS en salle : affichées pour ceux dans l'arène, masquées sinon
        for (net.minecraft.world.entity.Entity e : spire.getAllEntities()) {
            if (!(e instanceof net.minecraft.world.entity.Mob m) || !m.isAlive()) continue;
            if (!m.getPersistentData().contains("spire_guardian")) continue;
            // One bar per guardian UUID, reused across ticks. Only its progress and viewers
            // change.
            net.minecraft.server.level.ServerBossEvent bar = BOSS_BARS.computeIfAbsent(m.getUUID(), id -> {
                var b = new net.minecraft.server.level.ServerBossEvent(m.getDisplayName(), net.minecraft.world.BossEvent.BossBarColor.YELLOW, net.minecraft.world.BossEvent.BossBarOverlay.NOTCHED_10);
                b.setDarkenScreen(true); return b; });
            bar.setProgress(m.getHealth() / m.getMaxHealth());
            // The spire_guardian value holds the guardian's floor number. Viewers are limited to
            // players in that floor's room.
            int floor = m.getPersistentData().getInt("spire_guardian");
            // Every online player is checked, so one who left the Spire loses the bar too.
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                boolean in = p.level() == spire && fr.jalrinor.spiresky.tower.FloorBuilder.inRoom(floor, p.getX(), p.getY(), p.getZ());
                if (in) bar.addPlayer(p); else bar.removePlayer(p);
            }
        }
        // Bars whose guardian is gone or not loaded in the Spire are dropped here. This also
        // covers guardians removed without a death event.
        for (var it = BOSS_BARS.entrySet().iterator(); it.hasNext(); ) {
            var e = it.next();
            net.minecraft.world.entity.Entity ent = spire.getEntity(e.getKey());
            if (ent == null || !ent.isAlive()) { e.getValue().removeAllPlayers(); it.remove(); }
        }
    }

    // ---- PORTÉE DU BROUILLARD : passé la limite, les entités rebroussent chemin. ----

    /** Distance (en blocs depuis le centre) au-delà de laquelle les entités font demi-tour — liée au PROGRÈS. */
    public static double fogLimit(int solved, int strates) {
        // Both inputs are clamped before use, so negative or oversized values cannot move the
        // radius past the range 64 to 1984. Example: 10 solved and 2 strates give 64 + 160 + 64 =
        // 288 blocks.
        int k = Math.max(0, Math.min(solved, 100)), ve = Math.max(0, Math.min(strates, 10));
        return 64 + k * 16 + ve * 32;   // 64 de départ, +16 par étage résolu, +32 par strate (plafond 1984)
    }

    /** Nombre de passages consécutifs accroupi, par joueur, pour le déblocage. */
    private static final java.util.Map<java.util.UUID, Integer> UNSTUCK = new java.util.HashMap<>();

    /** Mur glacé actif ? (désactivé) */
    public static boolean frozen(SpireWorld w) { return false; }

    /** Mur glacé : les mobs de l'Overworld au-delà de la portée du brouillard ne sont plus mis à jour.
        Côté client, seulement quand la brume est active. */
    @SubscribeEvent
    public static void onEntityTick(net.neoforged.neoforge.event.tick.EntityTickEvent.Pre event) {
        net.minecraft.world.entity.Entity e = event.getEntity();
        if (!(e instanceof net.minecraft.world.entity.Mob)) return;
        if (e.level().dimension() != Level.OVERWORLD) return;
        double limit;
        // The client keeps its own copy of the solved count and strates, because the server's
        // SpireWorld is not available there. The client only freezes mobs while its fog is active.
        if (e.level().isClientSide()) {
            if (!fr.jalrinor.spiresky.client.ClientHooks.fogActive()) return;
            limit = fogLimit(fr.jalrinor.spiresky.client.ClientHooks.solvedMax, fr.jalrinor.spiresky.client.ClientHooks.eveil);
        } else {
            SpireWorld w = SpireWorld.get(e.level().getServer());
            if (!frozen(w)) return;
            limit = fogLimit(w.solvedMax, w.eveil);
        }
        // Compares squared distances, so no square root is needed. Cancelling the Pre tick freezes
        // the mob for this tick only, and it is checked again every tick.
        if (e.getX() * e.getX() + e.getZ() * e.getZ() > limit * limit) event.setCanceled(true);
    }

    // ---- Entrées dans la Spire ----

    @SubscribeEvent
    public static void onSpawn(FinalizeSpawnEvent event) {
        net.minecraft.world.entity.MobSpawnType type = event.getSpawnType();
        boolean natural = type == net.minecraft.world.entity.MobSpawnType.NATURAL
                || type == net.minecraft.world.entity.MobSpawnType.CHUNK_GENERATION
                || type == net.minecraft.world.entity.MobSpawnType.PATROL
                || type == net.minecraft.world.entity.MobSpawnType.REINFORCEMENT
                || type == net.minecraft.world.entity.MobSpawnType.SPAWNER;
        // Only natural kinds of spawn are filtered. Commands, eggs and spawns from the mod's own
        // code always pass.
        if (!natural) return;                            // les apparitions non naturelles passent toujours
        net.minecraft.server.level.ServerLevel lvl = event.getLevel().getLevel();
        if (lvl.dimension() == SpireCore.SPIRE) { event.setSpawnCancelled(true); return; }
        if (lvl.dimension() != Level.OVERWORLD) return;
        SpireWorld w = SpireWorld.get(lvl.getServer());
        double x = event.getX(), z = event.getZ();
        // Within 56 blocks of the origin, natural spawns are blocked once the tower stands.
        if (w.towerBuilt() && x * x + z * z < 56 * 56) event.setSpawnCancelled(true);
    }

    /**
     * HIGH priority so the death is cancelled before most other listeners act on it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (dead.level().isClientSide()) return;
        // Players in the Spire never die. They are returned to their current floor instead.
        if (dead instanceof ServerPlayer p && Spire.inSpire(p)) {
            event.setCanceled(true);                 // pas de mort sur la Spire :
            Spire.fall(p);                           // on ramène à l'étage courant
            return;
        }
        if (dead.getPersistentData().contains("spire_guardian") && dead.level() instanceof ServerLevel sl) {
            int floor = dead.getPersistentData().getInt("spire_guardian");
            // Removing the bar on death hides it right away, instead of waiting for the tick
            // sweep.
            net.minecraft.server.level.ServerBossEvent bar = BOSS_BARS.remove(dead.getUUID());
            if (bar != null) bar.removeAllPlayers();
            Spire.guardianDefeated(sl, floor);
        }
    }

    @SubscribeEvent
    public static void onDamage(LivingIncomingDamageEvent event) {
        // Dégâts indirects du boss (projectiles…) mis à l'échelle selon son type
        if (event.getSource().getEntity() instanceof fr.jalrinor.spiresky.entity.SpireBoss boss
                && event.getSource().getDirectEntity() != boss)
            event.setAmount(event.getAmount() * fr.jalrinor.spiresky.entity.SpireBoss.damageScale(boss.bossType()));
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Le vide ne tue pas sur la Spire : on ramène à l'étage courant
        if (Spire.inSpire(p) && event.getSource().is(DamageTypes.FELL_OUT_OF_WORLD)) {
            event.setCanceled(true);
            Spire.fall(p);
        }
    }

    // ---- Construction : détruire seulement ce qui a été posé ----

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        net.minecraft.world.entity.player.Player player = event.getPlayer();
        if (player == null || player.isCreative() || !(event.getLevel() instanceof ServerLevel level)) return;
        // Fire can always be put out, even on the Spire or the tower.
        if (event.getState().getBlock() instanceof net.minecraft.world.level.block.BaseFireBlock) return;
        if (level.dimension() == SpireCore.SPIRE) { event.setCanceled(true); return; }
        if (level.dimension() != Level.OVERWORLD) return;
        SpireWorld w = SpireWorld.get(level.getServer());
        if (!w.towerBuilt() || !TowerBuilder.protectedArea(event.getPos(), w.baseY)) return;
        long key = event.getPos().asLong();
        // A position recorded in placed can be broken once and is then forgotten. Any other block
        // in the protected area is part of the tower.
        if (w.placed.remove(key)) { w.setDirty(); return; }   // partie libre : démontable
        event.setCanceled(true);                              // bloc d'origine : intouchable
        if (player instanceof ServerPlayer sp)
            sp.displayClientMessage(Component.translatable("spire_core_sky.msg.no_break").withStyle(ChatFormatting.GRAY), true);
    }

    @SubscribeEvent
    public static void onGrief(net.neoforged.neoforge.event.entity.EntityMobGriefingEvent event) {
        if (event.getEntity().level().dimension() == SpireCore.SPIRE) event.setCanGrief(false);
    }

    // ---- Sur la Spire : pas de feu posé ----

    @SubscribeEvent
    public static void onFirePlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.dimension() != SpireCore.SPIRE) return;
        if (event.getPlacedBlock().getBlock() instanceof net.minecraft.world.level.block.BaseFireBlock)
            event.setCanceled(true);
    }

    // ---- Construction : sur la Spire, seule la redstone des étages à signal se pose ----

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof net.minecraft.world.entity.player.Player player)
                || player.isCreative() || !(event.getLevel() instanceof ServerLevel level)) return;
        if (level.dimension() == SpireCore.SPIRE) {
            Floors.Floor def = Floors.get(Spire.floorAt(event.getPos().getX(), event.getPos().getZ()));
            // Only floors whose answer type is signal, signal_seq or pulse accept redstone parts.
            // Every other block is refused on the Spire.
            boolean redstoneFloor = def != null && def.answer() != null
                    && ("signal".equals(def.answer().type()) || "signal_seq".equals(def.answer().type()) || "pulse".equals(def.answer().type()));
            if (redstoneFloor && isRedstone(event.getPlacedBlock())) return;
            event.setCanceled(true);
            if (player instanceof ServerPlayer sp)
                sp.displayClientMessage(Component.translatable("spire_core_sky.msg.no_place").withStyle(ChatFormatting.GRAY), true);
            return;
        }
        if (level.dimension() != Level.OVERWORLD) return;
        SpireWorld w = SpireWorld.get(level.getServer());
        if (!w.towerBuilt() || !TowerBuilder.protectedArea(event.getPos(), w.baseY)) return;
        // A Create part may be fixed to the tower: its position goes to placed, so it can be broken
        // once. Anything else is refused.
        if (isCreate(event.getPlacedBlock())) { w.placed.add(event.getPos().asLong()); w.setDirty(); return; }
        event.setCanceled(true);
        if (player instanceof ServerPlayer sp)
            sp.displayClientMessage(Component.translatable("spire_core_sky.msg.no_build").withStyle(ChatFormatting.GRAY), true);
    }

    /** Bloc du mod Create ? */
    private static boolean isCreate(net.minecraft.world.level.block.state.BlockState s) {
        return "create".equals(BuiltInRegistries.BLOCK.getKey(s.getBlock()).getNamespace());
    }

    private static boolean isRedstone(net.minecraft.world.level.block.state.BlockState s) {
        net.minecraft.world.level.block.Block b = s.getBlock();
        return b instanceof net.minecraft.world.level.block.RedStoneWireBlock
                || b instanceof net.minecraft.world.level.block.RedstoneTorchBlock
                || b instanceof net.minecraft.world.level.block.RepeaterBlock
                || b instanceof net.minecraft.world.level.block.ComparatorBlock
                || b instanceof net.minecraft.world.level.block.LeverBlock
                || b instanceof net.minecraft.world.level.block.ButtonBlock
                || s.is(net.minecraft.world.level.block.Blocks.REDSTONE_BLOCK)
                || s.is(net.minecraft.world.level.block.Blocks.TARGET)
                || b instanceof net.minecraft.world.level.block.ObserverBlock
                || b instanceof net.minecraft.world.level.block.DaylightDetectorBlock;
    }

    @SubscribeEvent
    public static void onUse(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity().isCreative() || event.getLevel().dimension() != SpireCore.SPIRE) return;
        // Sur la Spire : ni seau ni feu, où qu'on vise
        net.minecraft.world.item.Item item = event.getItemStack().getItem();
        if (item instanceof net.minecraft.world.item.BucketItem
                || item instanceof net.minecraft.world.item.FlintAndSteelItem
                || item instanceof net.minecraft.world.item.FireChargeItem)
            event.setCanceled(true);
    }

    // ---- Objets interdits sur la Spire et près de la tour ----

    /** Zone sans matériel : la Spire, et la zone protégée de la base. */
    private static boolean noItemZone(net.minecraft.world.entity.player.Player p) {
        if (p.isCreative()) return false;
        if (p.level().dimension() == SpireCore.SPIRE) return true;
        if (p.level() instanceof ServerLevel sl && sl.dimension() == Level.OVERWORLD) {
            SpireWorld w = SpireWorld.get(sl.getServer());
            return w.towerBuilt() && TowerBuilder.protectedArea(p.blockPosition(), w.baseY);
        }
        return false;
    }

    private static boolean bannedItem(net.minecraft.world.item.ItemStack st) {
        net.minecraft.world.item.Item it = st.getItem();
        return it instanceof net.minecraft.world.item.BucketItem
                || it instanceof net.minecraft.world.item.EnderpearlItem
                || it == net.minecraft.world.item.Items.GLASS_BOTTLE
                || it instanceof net.minecraft.world.item.SolidBucketItem   // neige poudreuse
                || it instanceof net.minecraft.world.item.MobBucketItem;    // poissons, axolotls…
    }

    @SubscribeEvent
    public static void onUseItem(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickItem event) {
        if (bannedItem(event.getItemStack())
                && (noItemZone(event.getEntity()) || aimsAtZone(event.getEntity()))) { event.setCanceled(true); if (event.getEntity() instanceof ServerPlayer sp) sp.displayClientMessage(Component.translatable("spire_core_sky.msg.no_item").withStyle(ChatFormatting.GRAY), true); }
    }

    @SubscribeEvent
    public static void onUseItemOnBlock(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        if (bannedItem(event.getItemStack())
                && (noItemZone(event.getEntity()) || aimsAtZone(event.getEntity()))) event.setCanceled(true);
    }

    /** Dernier état accroupi connu de chaque joueur. */
    private static final java.util.Map<java.util.UUID, Boolean> SNEAKING = new java.util.HashMap<>();

    @SubscribeEvent
    public static void onTwerk(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (p.isSpectator()) return;
        boolean now = p.isShiftKeyDown();
        Boolean before = SNEAKING.put(p.getUUID(), now);
        // Acts only on the change from standing to sneaking. The first tick seen for a player only
        // records their state.
        if (!now || before == null || before) return;   // on ne réagit qu'au PASSAGE debout→accroupi
        net.minecraft.server.level.ServerLevel level = p.serverLevel();
        net.minecraft.util.RandomSource rnd = level.getRandom();
        net.minecraft.core.BlockPos c = p.blockPosition();
        // S'accroupir fait pousser les plantes autour du joueur
        for (net.minecraft.core.BlockPos pos : net.minecraft.core.BlockPos.betweenClosed(c.offset(-3, -1, -3), c.offset(3, 1, 3))) {
            net.minecraft.world.level.block.state.BlockState st = level.getBlockState(pos);
            net.minecraft.world.level.block.Block b = st.getBlock();
            if (!(b instanceof net.minecraft.world.level.block.BonemealableBlock bm)) continue;
            // Grass, nylium, moss and rooted dirt are skipped, because bonemealing them spreads
            // growth across many blocks.
            if (b instanceof net.minecraft.world.level.block.GrassBlock
                    || b instanceof net.minecraft.world.level.block.NyliumBlock
                    || st.is(net.minecraft.world.level.block.Blocks.MOSS_BLOCK)
                    || st.is(net.minecraft.world.level.block.Blocks.ROOTED_DIRT)) continue;   // jamais d'herbe/mousse à la chaîne
            // Each plant in the 7x3x7 box is picked with a chance of about 12% per sneak.
            if (rnd.nextFloat() > 0.12f) continue;   // ~12 % des blocs seulement
            if (!bm.isValidBonemealTarget(level, pos, st)) continue;
            net.minecraft.core.BlockPos at = pos.immutable();
            // Particles appear even when the bonemeal roll fails, so the player sees an attempt on
            // every picked block.
            if (bm.isBonemealSuccess(level, rnd, at, st)) bm.performBonemeal(level, rnd, at, st);
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.HAPPY_VILLAGER,
                    at.getX() + 0.5, at.getY() + 0.5, at.getZ() + 0.5, 4, 0.3, 0.3, 0.3, 0.0);
        }
    }

    /** Cailloux : Shift + MAIN VIDE + clic droit sur terre → 30 % de chance de faire tomber un caillou.
        On n'intercepte que dans ce cas précis, et seulement si le caillou existe. */
    @SubscribeEvent
    public static void onPebble(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        net.minecraft.world.entity.player.Player p = event.getEntity();
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Only fires for sneaking with an empty main hand and a main-hand click, so the off-hand
        // event does not roll a second time.
        if (!p.isShiftKeyDown() || !p.getMainHandItem().isEmpty()
                || event.getHand() != net.minecraft.world.InteractionHand.MAIN_HAND) return;
        net.minecraft.world.level.block.state.BlockState st = level.getBlockState(event.getPos());
        if (!st.is(net.minecraft.world.level.block.Blocks.GRASS_BLOCK)
                && !st.is(net.minecraft.world.level.block.Blocks.DIRT)
                && !st.is(net.minecraft.world.level.block.Blocks.COARSE_DIRT)
                && !st.is(net.minecraft.world.level.block.Blocks.PODZOL)) return;
        net.minecraft.resources.ResourceLocation rl = net.minecraft.resources.ResourceLocation.tryParse("exdeorum:stone_pebble");
        // Does nothing unless the Ex Deorum pebble item is registered, so the normal click passes
        // through.
        if (rl == null || !net.minecraft.core.registries.BuiltInRegistries.ITEM.containsKey(rl)) return;
        p.swing(net.minecraft.world.InteractionHand.MAIN_HAND, true);
        level.playSound(null, event.getPos(), net.minecraft.sounds.SoundEvents.GRAVEL_HIT,
                net.minecraft.sounds.SoundSource.BLOCKS, 0.6f, 1.2f);
        // le caillou tombe au-dessus du bloc ; le clic est annulé dans tous les cas
        if (level.random.nextFloat() < 0.30f) {
            net.minecraft.core.BlockPos at = event.getPos().above();
            net.minecraft.world.entity.item.ItemEntity it = new net.minecraft.world.entity.item.ItemEntity(
                    level, at.getX() + 0.5, at.getY() + 0.1, at.getZ() + 0.5,
                    new net.minecraft.world.item.ItemStack(net.minecraft.core.registries.BuiltInRegistries.ITEM.get(rl)));
            it.setDeltaMovement(0, 0.15, 0);
            level.addFreshEntity(it);
        }
        // Cancelled whether or not a pebble drops, so the dirt's normal right-click action never
        // runs.
        event.setCanceled(true);
    }

    /** Le joueur vise-t-il un bloc de la zone sans matériel (ou la face posée contre) ? */
    private static boolean aimsAtZone(net.minecraft.world.entity.player.Player p) {
        if (p.isCreative() || !(p.level() instanceof ServerLevel sl) || sl.dimension() != Level.OVERWORLD) return false;
        SpireWorld w = SpireWorld.get(sl.getServer());
        if (!w.towerBuilt()) return false;   // interdit seulement une fois la tour construite
        // Picks the block within 6 blocks, including fluids. The adjacent face is checked too,
        // because a bucket fills or empties the block in front of the face it hits.
        net.minecraft.world.phys.HitResult hit = p.pick(6.0, 0, true);
        if (!(hit instanceof net.minecraft.world.phys.BlockHitResult bh)
                || hit.getType() != net.minecraft.world.phys.HitResult.Type.BLOCK) return false;
        return fr.jalrinor.spiresky.tower.TowerBuilder.protectedArea(bh.getBlockPos(), w.baseY)
            || fr.jalrinor.spiresky.tower.TowerBuilder.protectedArea(bh.getBlockPos().relative(bh.getDirection()), w.baseY);
    }

    /** Perles : pas de téléportation sur la Spire, ni vers la zone protégée de la tour. */
    @SubscribeEvent
    public static void onPearl(net.neoforged.neoforge.event.entity.EntityTeleportEvent.EnderPearl event) {
        if (event.getPlayer().level().dimension() == SpireCore.SPIRE) { event.setCanceled(true); return; }
        if (!(event.getPlayer().level() instanceof ServerLevel sl)
                || sl.dimension() != Level.OVERWORLD || event.getPlayer().isCreative()) return;
        SpireWorld w = SpireWorld.get(sl.getServer());
        if (w.towerBuilt() && fr.jalrinor.spiresky.tower.TowerBuilder.protectedArea(
                net.minecraft.core.BlockPos.containing(event.getTargetX(), event.getTargetY(), event.getTargetZ()), w.baseY))
            event.setCanceled(true);
    }

    // ---- Explosions : la Spire et la tour restent intactes ----

    @SubscribeEvent
    public static void onExplode(net.neoforged.neoforge.event.level.ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // In the Spire, explosions still hurt entities but destroy no blocks.
        if (level.dimension() == SpireCore.SPIRE) { event.getAffectedBlocks().clear(); return; }
        if (level.dimension() == Level.OVERWORLD) {
            SpireWorld w = SpireWorld.get(level.getServer());
            int placed = w.placed.size();
            if (w.towerBuilt())   // la tour résiste (mais les blocs posés par les joueurs sautent)
                event.getAffectedBlocks().removeIf(pos ->
                    fr.jalrinor.spiresky.tower.TowerBuilder.protectedArea(pos, w.baseY) && !w.placed.remove(pos.asLong()));
            if (w.placed.size() != placed) w.setDirty();
        }
    }

    // ---- Holos : les doublons et anciens panneaux sont purgés au chargement ----

    @SubscribeEvent
    public static void onJoin(net.neoforged.neoforge.event.entity.EntityJoinLevelEvent event) {
        // Runs only for entities loaded from disk. Fresh holograms created in this session are
        // never purged.
        if (event.loadedFromDisk() && event.getEntity() instanceof net.minecraft.world.entity.Display.TextDisplay d
                && event.getLevel() instanceof ServerLevel level) {
            if (!d.getTags().contains("spire_core_sky_holo")) return;   // ne juge jamais les entités qui ne sont pas à nous
            SpireWorld w = SpireWorld.get(level.getServer());
            for (String t : d.getTags()) {
                // Only the record hologram whose UUID is stored in SpireWorld is kept. Any other
                // copy is cancelled on load.
                if (t.equals("spire_core_sky_record") && !d.getUUID().equals(w.recordHologram)) { event.setCanceled(true); }
                if (t.equals("spire_core_sky_rules")) { event.setCanceled(true); }
                if (t.startsWith("spire_core_sky_floor_")) {
                    // A floor tag with a non-numeric suffix is ignored, and the entity is kept.
                    try { int f = Integer.parseInt(t.substring("spire_core_sky_floor_".length()));
                        if (!d.getUUID().equals(w.holograms.get(f))) event.setCanceled(true); }   // doublon → purgé
                    catch (NumberFormatException ignored) {}
                }
            }
        }
    }

    // ---- Commandes (OP) ----

    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("spire")
            .requires(s -> s.hasPermission(2))
            .then(Commands.literal("floor").then(Commands.argument("n", IntegerArgumentType.integer(1, 101))
                .executes(c -> {
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    int n = IntegerArgumentType.getInteger(c, "n");
                    fr.jalrinor.spiresky.data.SpirePlayer d = Spire.data(p);
                    // Raising maxFloor lets the teleport go through. The value never decreases.
                    d.maxFloor = Math.max(d.maxFloor, n);   // tu as accès à l'étage demandé
                    Spire.sendToFloor(p, n);
                    return 1;
                })))
            .then(Commands.literal("ground").executes(c -> { Spire.sendToGround(c.getSource().getPlayerOrException()); return 1; }))
            .then(Commands.literal("solve").executes(c -> {
                ServerPlayer p = c.getSource().getPlayerOrException();
                if (Spire.inSpire(p)) Spire.solve(p, Spire.floorAt(p.getX(), p.getZ()));
                return 1;
            }))
            .then(Commands.literal("eveil").then(Commands.argument("n", IntegerArgumentType.integer(0, 10))
                .executes(c -> {
                    net.minecraft.server.MinecraftServer server = c.getSource().getServer();
                    int n = IntegerArgumentType.getInteger(c, "n");
                    SpireWorld w = SpireWorld.get(server);
                    // Raising the level goes through triggerEveil. Lowering or repeating it sets
                    // the value directly and resyncs the clients.
                    if (n > w.eveil) Spire.triggerEveil(server, n);
                    else { w.eveil = n; w.setDirty(); Spire.syncAll(server); }
                    return 1;
                })))
            .then(Commands.literal("fog").then(Commands.argument("solved", IntegerArgumentType.integer(0, 100))
                .executes(c -> {
                    net.minecraft.server.MinecraftServer server = c.getSource().getServer();
                    SpireWorld w = SpireWorld.get(server);
                    w.solvedMax = IntegerArgumentType.getInteger(c, "solved");
                    w.setDirty(); Spire.syncAll(server);
                    return 1;
                })))
            .then(Commands.literal("reset").executes(c -> {
                ServerPlayer p = c.getSource().getPlayerOrException();
                p.setData(SpireCore.PLAYER.get(), new fr.jalrinor.spiresky.data.SpirePlayer());
                c.getSource().sendSuccess(() -> Component.literal("Progression Spire remise à zéro."), false);
                return 1;
            }))
            .then(Commands.literal("info").executes(c -> {
                ServerPlayer p = c.getSource().getPlayerOrException();
                fr.jalrinor.spiresky.data.SpirePlayer d = Spire.data(p);
                fr.jalrinor.spiresky.data.SpireWorld w = fr.jalrinor.spiresky.data.SpireWorld.get(p.server);
                c.getSource().sendSuccess(() -> Component.literal("Tour : " + (w.towerType.isEmpty() ? "?" : w.towerType)
                    + " | base Y " + w.baseY + " | étage max " + d.maxFloor + " | résolus " + d.solved
                    + " | record " + w.record + " (" + w.recordName + ") | brouillard " + w.solvedMax + " | Éveil " + w.eveil), false);
                return 1;
            }))
            .then(Commands.literal("rebuildtower").executes(c -> {
                net.minecraft.server.MinecraftServer server = c.getSource().getServer();
                SpireWorld w = SpireWorld.get(server);
                net.minecraft.server.level.ServerLevel ow = server.overworld();
                for (Entity e : ow.getEntitiesOfClass(net.minecraft.world.entity.Display.TextDisplay.class,
                        new AABB(-60, -64, -60, 60, 330, 60), d -> d.getTags().contains("spire_core_sky_holo"))) e.discard();
                // Clearing only an existing tower leaves a fresh world unchanged before the build.
                if (w.towerBuilt()) TowerBuilder.clear(ow, w.baseY);
                TowerBuilder.build(ow, w);
                Spire.refreshRecordHologram(server);
                Spire.syncAll(server);
                c.getSource().sendSuccess(() -> Component.literal("Tour reconstruite."), true);
                return 1;
            }))
            .then(Commands.literal("boss").executes(c -> {
                ServerPlayer p = c.getSource().getPlayerOrException();
                if (!Spire.inSpire(p)) { c.getSource().sendFailure(Component.literal("Va d'abord dans une salle de gardien (/spire floor 10).")); return 0; }
                Spire.spawnGuardian((net.minecraft.server.level.ServerLevel) p.level(), Spire.floorAt(p.getX(), p.getZ()));
                return 1;
            }))
            .then(Commands.literal("summit").executes(c -> {
                ServerPlayer p = c.getSource().getPlayerOrException();
                Spire.data(p).maxFloor = Math.max(Spire.data(p).maxFloor, 100);
                Spire.sendToFloor(p, 101);
                return 1;
            }))
            .then(Commands.literal("ascension").executes(c -> {
                Spire.startAscension(c.getSource().getServer(), c.getSource().getPlayer());
                return 1;
            }))
            .then(Commands.literal("trial").executes(c -> {
                ServerPlayer p = c.getSource().getPlayerOrException();
                int f = Spire.floorAt(p.getX(), p.getZ());
                SpireWorld.get(p.server).trialSolved.add(f);
                SpireWorld.get(p.server).setDirty();
                c.getSource().sendSuccess(() -> Component.literal("Épreuve de l'étage " + f + " validée."), false);
                return 1;
            }))
            .then(Commands.literal("rebuild").then(Commands.argument("n", IntegerArgumentType.integer(1, 100))
                .executes(c -> {
                    net.minecraft.server.MinecraftServer server = c.getSource().getServer();
                    int n = IntegerArgumentType.getInteger(c, "n");
                    SpireWorld w = SpireWorld.get(server);
                    w.built.remove(n);   // oblige la reconstruction de l'étage
                    Spire.ensureBuilt(server, n);
                    return 1;
                })))
        );
    }

    // =================================================================
    // Groupes : invitations entre joueurs
    // =================================================================

    private static final java.util.Map<java.util.UUID, java.util.UUID> INVITES = new java.util.HashMap<>();

    @SubscribeEvent
    public static void onGroupCommands(RegisterCommandsEvent event) {
        var cmd = Commands.literal("groupe")
                .then(Commands.literal("inviter").then(Commands.argument("joueur", EntityArgument.player()).executes(c -> {
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    ServerPlayer t = EntityArgument.getPlayer(c, "joueur");
                    // Inviting yourself is refused. A new invitation replaces the one pending for
                    // that target.
                    if (t == p) return 0;
                    INVITES.put(t.getUUID(), p.getUUID());
                    t.sendSystemMessage(Component.translatable("spire_core_sky.group.invited", p.getName(), p.getGameProfile().getName()).withStyle(ChatFormatting.GOLD));
                    p.sendSystemMessage(Component.translatable("spire_core_sky.group.sent", t.getName()).withStyle(ChatFormatting.GRAY));
                    return 1;
                })))
                .then(Commands.literal("rejoindre").then(Commands.argument("joueur", EntityArgument.player()).executes(c -> {
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    ServerPlayer host = EntityArgument.getPlayer(c, "joueur");
                    // Joining needs a pending invitation from that exact host. It is used up only
                    // once every check passes.
                    if (!host.getUUID().equals(INVITES.get(p.getUUID()))) {
                        p.sendSystemMessage(Component.translatable("spire_core_sky.group.no_invite").withStyle(ChatFormatting.RED)); return 0; }
                    if (Spire.inSpire(p)) { p.sendSystemMessage(Component.translatable("spire_core_sky.group.inside").withStyle(ChatFormatting.RED)); return 0; }
                    INVITES.remove(p.getUUID());
                    SpireWorld w = SpireWorld.get(p.server);
                    // Joining copies the host's slot. A group is simply the players that share a
                    // slot.
                    w.slots.put(p.getUUID(), Spire.slotOf(host));
                    w.setDirty();
                    p.sendSystemMessage(Component.translatable("spire_core_sky.group.join_ok", host.getName()).withStyle(ChatFormatting.GOLD));
                    host.sendSystemMessage(Component.translatable("spire_core_sky.group.joined", p.getName()).withStyle(ChatFormatting.GOLD));
                    return 1;
                })))
                .then(Commands.literal("quitter").executes(c -> {
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    if (Spire.inSpire(p)) { p.sendSystemMessage(Component.translatable("spire_core_sky.group.inside").withStyle(ChatFormatting.RED)); return 0; }
                    SpireWorld w = SpireWorld.get(p.server);
                    int mine = Spire.slotOf(p);
                    // Leaving is refused when no other player shares the slot. The player then
                    // stays in their own slot.
                    long others = w.slots.entrySet().stream().filter(e -> e.getValue() == mine && !e.getKey().equals(p.getUUID())).count();
                    if (others == 0) { p.sendSystemMessage(Component.translatable("spire_core_sky.group.alone").withStyle(ChatFormatting.GRAY)); return 0; }
                    // Dropping the entry and calling slotOf again assigns a fresh slot.
                    w.slots.remove(p.getUUID()); w.setDirty(); Spire.slotOf(p);   // attribue un nouvel emplacement
                    p.sendSystemMessage(Component.translatable("spire_core_sky.group.left").withStyle(ChatFormatting.GOLD));
                    return 1;
                }))
                .then(Commands.literal("liste").executes(c -> {
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    SpireWorld w = SpireWorld.get(p.server);
                    int mine = Spire.slotOf(p);
                    StringBuilder sb = new StringBuilder();
                    for (var e : w.slots.entrySet()) if (e.getValue() == mine) {
                        // The profile cache can be absent, and unknown players are listed as "?".
                        java.util.Optional<com.mojang.authlib.GameProfile> prof = p.server.getProfileCache() == null
                                ? java.util.Optional.empty() : p.server.getProfileCache().get(e.getKey());
                        sb.append(sb.length() > 0 ? ", " : "").append(prof.map(com.mojang.authlib.GameProfile::getName).orElse("?"));
                    }
                    p.sendSystemMessage(Component.translatable("spire_core_sky.group.list", sb.toString()).withStyle(ChatFormatting.GOLD));
                    return 1;
                }));
        event.getDispatcher().register(cmd);
        // "group" redirects to "groupe". It must be registered after groupe, or getChild finds
        // nothing.
        event.getDispatcher().register(Commands.literal("group").redirect(event.getDispatcher().getRoot().getChild("groupe")));
    }

    /** Retire la commande de Forgotten Gates, après tous les autres enregistrements
        (priorité la plus basse). */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onCommandsLast(RegisterCommandsEvent event) {
        fr.jalrinor.spiresky.compat.GatesCompat.removeCommand(event.getDispatcher());
    }

    private static boolean near(BlockPos a, BlockPos b, int r) { return a.closerThan(b, r); }
}
