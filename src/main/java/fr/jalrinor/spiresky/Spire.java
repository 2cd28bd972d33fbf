package fr.jalrinor.spiresky;

import fr.jalrinor.spiresky.block.GearPuzzleBlock;
import fr.jalrinor.spiresky.data.Floors;
import fr.jalrinor.spiresky.data.SpirePlayer;
import fr.jalrinor.spiresky.data.SpireWorld;
import fr.jalrinor.spiresky.entity.BossType;
import fr.jalrinor.spiresky.entity.SpireBoss;
import fr.jalrinor.spiresky.event.DoorAnimator;
import fr.jalrinor.spiresky.event.SpireEvents;
import fr.jalrinor.spiresky.net.CodexPayload;
import fr.jalrinor.spiresky.net.OpenCreditsPayload;
import fr.jalrinor.spiresky.net.SyncPayload;
import fr.jalrinor.spiresky.tower.FloorBuilder;
import fr.jalrinor.spiresky.tower.Holograms;
import fr.jalrinor.spiresky.tower.SkyIslands;
import fr.jalrinor.spiresky.tower.SkyLoot;
import fr.jalrinor.spiresky.tower.TowerBuilder;
import fr.jalrinor.spiresky.trial.Trials;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * La Spire côté serveur : étages et instances, déplacements, progression, Codex et Éveil.
 * Une instance = étage + slot × 1000 ; le slot est celui du groupe du joueur.
 */
public final class Spire {

    private Spire() {}

    /** Null si la dimension n'est pas chargée : les appelants le testent. */
    public static ServerLevel spireLevel(MinecraftServer server) {
        // Returns null when the dimension is not loaded; every caller has to handle that.
        return server.getLevel(SpireCore.SPIRE);
    }

    public static boolean inSpire(ServerPlayer p) {
        return p.level().dimension() == SpireCore.SPIRE;
    }

    /** L'objet vivant de l'attachement : les appelants le modifient sur place. */
    public static SpirePlayer data(ServerPlayer p) {
        return p.getData(SpireCore.PLAYER);
    }

    /** Inverse de FloorBuilder.center : le centre le plus proche donne l'instance. */
    public static int floorAt(double x, double z) {
        // Rounds half up to the nearest floor center on each axis. A point 0.4 spacings past a
        // center still maps to it, and 0.5 past maps to the next one. The z index is scaled by
        // Floors.SLOT to pick the slot.
        return (int) Math.floor(x / FloorBuilder.SPACING + 0.5)
                + (int) Math.floor(z / FloorBuilder.SLOT_SPACING + 0.5) * Floors.SLOT;
    }

    /** Slot du joueur ; un joueur sans groupe reçoit un slot neuf (le premier reçoit 0). */
    public static int slotOf(ServerPlayer p) {
        SpireWorld w = SpireWorld.get(p.server);
        Integer s = w.slots.get(p.getUUID());
        if (s == null) {
            // Max plus one rather than the map size, so a new slot never collides even when the
            // numbers have gaps. An empty map gives slot 0.
            s = w.slots.values().stream().max(Integer::compare).map(m -> m + 1).orElse(0);
            w.slots.put(p.getUUID(), s);
            // The new slot must be saved, or the player gets another one after a restart.
            w.setDirty();
        }
        return s;
    }

    public static void sync(ServerPlayer p) {
        SpireWorld w = SpireWorld.get(p.server);
        PacketDistributor.sendToPlayer(p, new SyncPayload(w.solvedMax, w.eveil, w.baseY, w.record, w.recordName));
    }

    public static void syncAll(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) sync(p);
    }

    public static void sendCodex(ServerPlayer p, boolean open) {
        SpireWorld w = SpireWorld.get(p.server);
        SpirePlayer d = data(p);
        boolean in = inSpire(p);
        int inst = in ? floorAt(p.getX(), p.getZ()) : 0, f = Floors.floor(inst);
        Floors.Floor def = in ? Floors.get(inst) : null;
        // Réponses lues au slot 0 : elles sont les mêmes dans tous les slots.
        List<Integer> solved = new ArrayList<>(d.solved);
        List<String> answers = new ArrayList<>();
        for (int s : solved) answers.add(answer(Floors.get(s)));
        List<Integer> vanilla = new ArrayList<>();
        // Floor numbers are used directly as instances here, which means slot 0.
        for (int n = 1; n <= Floors.max(); n++) if (vanilla(n)) vanilla.add(n);
        List<String> guardians = new ArrayList<>(), keys = new ArrayList<>();
        // One entry for each tenth floor, from 10 to 100. A missing floor gives empty strings, so
        // both lists always hold ten entries.
        for (int i = 1; i <= 10; i++) {
            Floors.Floor g = Floors.get(i * 10);
            guardians.add(g == null ? "" : g.guardian());
            keys.add(answer(g));
        }
        // La réserve se recharge à chaque tranche de 120000 ticks d'heure du jour.
        long day = p.server.overworld().getDayTime() % 120000L;
        // -1 tells the client a field does not apply: no fog once thawed, and no reserve countdown
        // when the reserves are empty. The countdown is in days, rounded up; for example, day time
        // 30000 gives ceil(90000 / 24000) = 4.
        PacketDistributor.sendToPlayer(p, new CodexPayload(open, f, def == null ? -1 : def.kind().ordinal(),
                d.hasSolved(f), w.hintStage.getOrDefault(inst, 0), def != null && def.hasHall() ? def.trial() : "",
                in && trialDone(p.serverLevel(), inst), d.maxFloor, solved, answers, vanilla, guardians, keys,
                w.thawed ? -1 : (int) SpireEvents.fogLimit(w.solvedMax, w.eveil),
                w.reserves.isEmpty() ? -1 : (int) Math.ceil((120000L - day) / 24000.0), w.ascension));
    }

    public static void sendHint(ServerPlayer p, int inst, int stage) {
        // The hint key follows refreshHologram's pattern, so the chat line and the panel read the
        // same text.
        p.sendSystemMessage(Component.translatable(key(inst) + ".hint" + stage + (vanilla(inst) ? ".v" : ""))
                .withStyle(ChatFormatting.GOLD));
        sendCodex(p, false);
    }

    public static void ensureBuilt(MinecraftServer server, int inst) {
        SpireWorld w = SpireWorld.get(server);
        ServerLevel s = spireLevel(server);
        // Building is guarded per instance, so calling this again for a built floor is a no-op.
        if (s == null || w.built.contains(inst)) return;
        FloorBuilder.build(s, inst);
        // MOVERS et PUZZLE sont des tampons que le prochain build vide : on les garde tout de suite.
        // Trials lit les mobiles par groupes de 8 entiers.
        if (FloorBuilder.MOVERS.isEmpty()) w.movers.remove(inst);
        else w.movers.put(inst, FloorBuilder.MOVERS.stream().flatMapToInt(Arrays::stream).toArray());
        if (FloorBuilder.PUZZLE == null) w.puzzles.remove(inst);
        else w.puzzles.put(inst, FloorBuilder.PUZZLE);
        w.built.add(inst);
        w.setDirty();
        // Cached trial state for this instance would describe the layout that build() just
        // replaced.
        Trials.forget(inst);
        // build() vient d'effacer le panneau de l'étage.
        refreshHologram(server, inst);
    }

    /** Panneau de l'énigme (ou page du carnet) avec les indices déjà donnés ; aucun au sommet. */
    public static void refreshHologram(MinecraftServer server, int inst) {
        Floors.Floor def = Floors.get(inst);
        // With no floor definition there is no panel to show.
        if (def == null) return;
        ServerLevel s = spireLevel(server);
        SpireWorld w = SpireWorld.get(server);
        String tag = "spire_core_sky_floor_" + inst;
        BlockPos c = FloorBuilder.center(inst);
        int r = FloorBuilder.R;
        // Old panels are found by the per-instance tag inside the floor's square, from the center
        // level up to 8 blocks above. This keeps refreshes from stacking duplicates.
        for (Display.TextDisplay old : s.getEntitiesOfClass(Display.TextDisplay.class,
                new AABB(c.getX() - r, c.getY(), c.getZ() - r, c.getX() + r + 1, c.getY() + 8, c.getZ() + r + 1),
                e -> e.getTags().contains(tag)))
            old.discard();
        String k = key(inst), v = vanilla(inst) ? ".v" : "";
        MutableComponent text = Component.translatable(k + ".text" + v);
        // Hints are appended in order 1..stage; stage 0 shows only the riddle.
        for (int i = 1; i <= w.hintStage.getOrDefault(inst, 0); i++)
            text.append("\n").append(Component.translatable(k + ".hint" + i + v));
        // Sanctuaries carry the panel over the runic stone; every other kind puts it over the
        // altar.
        BlockPos at = def.kind() == Floors.Kind.SANCTUARY ? FloorBuilder.runic(inst) : FloorBuilder.altar(inst);
        // The stored UUID replaces any earlier one for this instance.
        w.holograms.put(inst, Holograms.spawn(s, new Vec3(at.getX() + 0.5, at.getY() + 2.5, at.getZ() + 0.5),
                text, 0.8f, 260, 0x60000000, tag).getUUID());
        w.setDirty();
    }

    /** Record de paliers sur l'axe de la tour, au-dessus du panneau du hall. */
    public static void refreshRecordHologram(MinecraftServer server) {
        SpireWorld w = SpireWorld.get(server);
        ServerLevel ow = server.overworld();
        // The purge box spans the full build height around the tower axis, so a panel at any baseY
        // is found.
        for (Display.TextDisplay old : ow.getEntitiesOfClass(Display.TextDisplay.class,
                new AABB(-8, ow.getMinBuildHeight(), -8, 8, ow.getMaxBuildHeight(), 8),
                e -> e.getTags().contains("spire_core_sky_record")))
            old.discard();
        // No panel while there is no record or no tower; the field then becomes null.
        w.recordHologram = w.record > 0 && w.towerBuilt()
                ? Holograms.spawn(ow, new Vec3(0.5, w.baseY + 4.6, 0.5),
                        Component.translatable("spire_core_sky.holo.record", w.record).append("\n" + w.recordName),
                        1.0f, 220, 0x40000000, "spire_core_sky_record").getUUID()
                : null;
        w.setDirty();
    }

    /** Accepte un étage ou une instance (PassageBlock) : on ramène au slot du joueur. */
    public static void sendToFloor(ServerPlayer p, int n) {
        MinecraftServer server = p.server;
        SpireWorld w = SpireWorld.get(server);
        SpirePlayer d = data(p);
        // The floor number is rebased onto the caller's own slot, whatever slot n came with.
        int f = Floors.floor(n), inst = f + slotOf(p) * Floors.SLOT;
        // A player can go at most one floor past the best reached: with maxFloor 4, floors up to 5
        // are allowed.
        if (f > d.maxFloor + 1) {
            p.displayClientMessage(Component.translatable("spire_core_sky.msg.not_for_you").withStyle(ChatFormatting.RED), true);
            return;
        }
        // The new maximum is recorded before building and teleporting.
        d.maxFloor = Math.max(d.maxFloor, f);
        ensureBuilt(server, inst);
        BlockPos s = FloorBuilder.spawn(inst);
        teleport(p, spireLevel(server), s.getX() + 0.5, s.getY(), s.getZ() + 0.5, 180f);
        // Les indices comptent en temps de l'Overworld depuis la première entrée.
        w.firstEnter.putIfAbsent(inst, server.overworld().getGameTime());
        w.setDirty();
        // The record compares floor numbers across all slots. syncAll follows because SyncPayload
        // carries the record.
        if (f > w.record) {
            w.record = f;
            w.recordName = p.getGameProfile().getName();
            refreshRecordHologram(server);
            syncAll(server);
        }
        sendCodex(p, false);
    }

    /** Haut de l'escalier montant de l'étage, tourné vers la salle (sud). */
    public static void sendToLanding(ServerPlayer p, int inst) {
        ensureBuilt(p.server, inst);
        BlockPos l = FloorBuilder.landing(inst);
        teleport(p, spireLevel(p.server), l.getX() + 0.5, l.getY(), l.getZ() + 0.5, 0f);
        sendCodex(p, false);
    }

    /** Chute devant la tour, d'autant plus haut que l'étage quitté l'était, dans les douves. */
    public static void sendToGround(ServerPlayer p) {
        SpireWorld w = SpireWorld.get(p.server);
        ServerLevel ow = p.server.overworld();
        if (w.towerBuilt()) {
            // Outside the Spire the floor counts as 0 for the fall height.
            int f = inSpire(p) ? Floors.floor(floorAt(p.getX(), p.getZ())) : 0;
            teleport(p, ow, TowerBuilder.fallX(), TowerBuilder.fallY(w.baseY, f), TowerBuilder.fallZ(), 180f);
        } else {
            BlockPos s = ow.getSharedSpawnPos();
            teleport(p, ow, s.getX() + 0.5, s.getY(), s.getZ() + 0.5, 180f);
        }
        // Seul Trials.noJump (dans la Spire) retire le malus de saut : on le fait en sortant.
        Trials.clearNoJump(p);
        sendCodex(p, false);
    }

    /** Mort ou vide annulés : retour à l'entrée de l'étage courant, soigné. */
    public static void fall(ServerPlayer p) {
        int i = floorAt(p.getX(), p.getZ());
        // Positions below floor 1 fall back to floor 1 of the same slot.
        if (Floors.floor(i) < 1) i = Floors.slot(i) * Floors.SLOT + 1;
        ensureBuilt(p.server, i);
        BlockPos s = FloorBuilder.spawn(i);
        teleport(p, p.serverLevel(), s.getX() + 0.5, s.getY(), s.getZ() + 0.5, 180f);
        // Health and fire are reset after the teleport, so the player arrives recovered.
        p.setHealth(p.getMaxHealth());
        p.clearFire();
    }

    /**
     * Gears have no console, so their row is read here; console halls only count once Trials
     * marked them solved. Traversal halls are open: reaching the altar means crossing them.
     */
    public static boolean trialDone(ServerLevel level, int inst) {
        Floors.Floor def = Floors.get(inst);
        // A hall already marked solved, or a floor with no definition, always counts as done.
        if (def == null || SpireWorld.get(level.getServer()).trialSolved.contains(inst)) return true;
        if (def.has("gears") && !GearPuzzleBlock.solved(level, FloorBuilder.firstGear(inst, def.gears())))
            return false;
        // Beyond the gear check, only floors without a hall, traversal halls and "gearhall" pass
        // here. Other console halls wait for trialSolved.
        return !def.hasHall() || Floors.traversal(def.trial()) || "gearhall".equals(def.trial());
    }

    public static void openTrialDoor(ServerLevel level, int inst) {
        DoorAnimator.open(level, inst, FloorBuilder.trialDoor(inst),
                Component.translatable("spire_core_sky.codex.trial_done"),
                Component.translatable("spire_core_sky.trial." + Floors.get(inst).trial()));
        // Retenu pour de bon : les engrenages restent validés et les consoles inertes.
        SpireWorld w = SpireWorld.get(level.getServer());
        // add() is true only the first time, so the save is marked once.
        if (w.trialSolved.add(inst)) w.setDirty();
    }

    public static void solve(ServerPlayer p, int inst) {
        MinecraftServer server = p.server;
        SpireWorld w = SpireWorld.get(server);
        SpirePlayer d = data(p);
        ServerLevel level = p.serverLevel();
        int f = Floors.floor(inst);
        d.solved.add(f);
        // Any sequence in progress is dropped once the floor is solved.
        d.seqFloor = 0;
        d.seqIndex = 0;
        // Porte nord ouverte pour tous : PassageBlock laisse alors passer le reste du groupe.
        DoorAnimator.open(level, inst, FloorBuilder.door(inst),
                Component.translatable("spire_core_sky.codex.st_solved"),
                Component.translatable("spire_core_sky.codex.go_up"));
        // solvedMax is the highest solved floor across all slots; it only ever rises.
        if (f > w.solvedMax) {
            w.solvedMax = f;
            syncAll(server);
        }
        // Coffre de récompense, une fois par instance.
        if (w.rewarded.add(inst)) {
            Floors.Floor def = Floors.get(inst);
            BlockPos pos = FloorBuilder.altar(inst).offset(2, 0, 0);
            // Flag 3 updates neighbours and sends the block to clients.
            level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
            if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest)
                SkyLoot.fill(chest, Floors.strate(inst), def != null && def.kind() == Floors.Kind.GUARDIAN, level.random);
        }
        w.setDirty();
        sendCodex(p, false);
    }

    public static void spawnGuardian(ServerLevel level, int inst) {
        // At most one guardian is spawned per instance.
        if (guardianAlive(level, inst)) return;
        Floors.Floor def = Floors.get(inst);
        // Without a floor definition the guardian falls back to "regulateur".
        BossType t = BossType.byId(def == null ? "regulateur" : def.guardian());
        SpireBoss b = SpireCore.BOSSES.get(t).get().create(level);
        BlockPos c = FloorBuilder.center(inst);
        b.moveTo(c.getX() + 0.5, c.getY() + 1, c.getZ() + 0.5, 0f, 0f);
        // Lu par la barre de vie et, à sa mort, par guardianDefeated.
        b.getPersistentData().putInt("spire_guardian", inst);
        level.addFreshEntity(b);
    }

    public static boolean guardianAlive(ServerLevel level, int inst) {
        // This scans every loaded entity of the level on each call.
        for (Entity e : level.getAllEntities())
            if (e instanceof Mob m && m.isAlive() && m.getPersistentData().contains("spire_guardian")
                    && m.getPersistentData().getInt("spire_guardian") == inst)
                return true;
        return false;
    }

    /** Le gardien tombé résout l'étage pour toute la salle, et éveille la strate suivante. */
    public static void guardianDefeated(ServerLevel level, int inst) {
        for (ServerPlayer p : level.players())
            if (FloorBuilder.inRoom(inst, p.getX(), p.getY(), p.getZ())) solve(p, inst);
        Floors.Floor def = Floors.get(inst);
        // k plutôt que eveil + 1 : battre le même gardien dans un autre slot ne compte pas deux fois.
        int k = Floors.floor(inst) / 10;
        if (def != null && def.kind() == Floors.Kind.GUARDIAN && k > SpireWorld.get(level.getServer()).eveil)
            triggerEveil(level.getServer(), k);
    }

    public static void triggerEveil(MinecraftServer server, int n) {
        SpireWorld w = SpireWorld.get(server);
        int old = w.eveil;
        w.eveil = n;
        // Les îles déjà posées (skyIslands) ne sont jamais reconstruites.
        for (int k = Math.max(old, w.skyIslands) + 1; k <= Math.min(n, 10); k++)
            SkyIslands.stratum(server.overworld(), w.baseY, k);
        w.skyIslands = Math.max(w.skyIslands, n);
        // thawed is only ever set here, never cleared.
        if (n >= 10) w.thawed = true;
        w.setDirty();
        syncAll(server);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            grantStrates(p);
            sendCodex(p, false);
        }
    }

    /** strate_N ouvre les mods de la strate N (portes imposées par GatesCompat). */
    public static void grantStrates(ServerPlayer p) {
        // Strata 1..min(10, eveil) are granted. Each remaining criterion is awarded, which
        // completes the advancement; an unknown id is skipped.
        int n = Math.min(10, SpireWorld.get(p.server).eveil);
        for (int k = 1; k <= n; k++) {
            AdvancementHolder h = p.server.getAdvancements().get(SpireCore.id("strate_" + k));
            if (h == null) continue;
            for (String c : p.getAdvancements().getOrStartProgress(h).getRemainingCriteria())
                p.getAdvancements().award(h, c);
        }
    }

    /** Toucher simple : générique puis choix d'après-sommet. Accroupi : retour au sol. */
    public static void touchHeart(ServerPlayer p, boolean sneaking) {
        SpireWorld w = SpireWorld.get(p.server);
        // Par nom de profil : c'est ce que ChooseTowerPayload compare.
        w.summiters.add(p.getGameProfile().getName());
        w.setDirty();
        if (sneaking) sendToGround(p);
        else PacketDistributor.sendToPlayer(p, OpenCreditsPayload.INSTANCE);
    }

    /**
     * A new ascension reshuffles every floor, so all per-instance state goes; eveil, sky islands,
     * record, summiters and each player's maxFloor stay. by is null from the console.
     */
    public static void startAscension(MinecraftServer server, ServerPlayer by) {
        SpireWorld w = SpireWorld.get(server);
        // The counter goes up before randomize, so the new floor layout is seeded by seed and
        // ascension together.
        w.ascension++;
        Floors.randomize(server.overworld().getSeed(), w.ascension);
        w.built.clear();
        w.trialSolved.clear();
        w.movers.clear();
        w.puzzles.clear();
        w.hintStage.clear();
        w.firstEnter.clear();
        w.rewarded.clear();
        w.holograms.clear();
        Trials.reset();
        // Ce que onLogin fera aux joueurs absents ; ceux dans la Spire sortent avant les reconstructions.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            SpirePlayer d = data(p);
            d.solved.clear();
            d.ascension = w.ascension;
            d.seqFloor = 0;
            d.seqIndex = 0;
            // Players still in the Spire are sent out before their floors get rebuilt.
            if (inSpire(p)) sendToGround(p);
            else sendCodex(p, false);
        }
        w.setDirty();
        syncAll(server);
        SpireCore.LOG.info("Ascension {} lancée (par {})", w.ascension,
                by == null ? "la console" : by.getGameProfile().getName());
    }

    /** Le guide, une seule fois : le drapeau vit dans les données conservées à la mort. */
    public static void giveBookOnce(ServerPlayer p) {
        CompoundTag root = p.getPersistentData();
        CompoundTag kept = root.getCompound(Player.PERSISTED_NBT_TAG);
        // Kept data survives death, so the guide is never given twice.
        if (kept.getBoolean("spire_core_sky_book")) return;
        kept.putBoolean("spire_core_sky_book", true);
        // getCompound yields a new empty tag when the key is absent, so it must be put back for
        // the flag to stick.
        root.put(Player.PERSISTED_NBT_TAG, kept);
        List<Filterable<Component>> pages = new ArrayList<>();
        for (int i = 1; i <= 3; i++) pages.add(Filterable.passThrough(Component.translatable("spire_core_sky.book.page" + i)));
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        // Titre de livre vide : le nom traduisible (ITEM_NAME) s'affiche à sa place.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(Filterable.passThrough(""), "Spire", 0, pages, true));
        book.set(DataComponents.ITEM_NAME, Component.translatable("spire_core_sky.book.title"));
        p.getInventory().placeItemBackInInventory(book);
    }

    // ---- aides ----

    /** Téléportation au point donné, sans élan ni chute accumulée. */
    private static void teleport(ServerPlayer p, ServerLevel level, double x, double y, double z, float yaw) {
        p.teleportTo(level, x, y, z, yaw, 0f);
        // Clearing fallDistance stops fall damage carried over from before the teleport.
        p.fallDistance = 0;
        p.setDeltaMovement(0, 0, 0);
    }

    /** "spire_core_sky.floor.<f>", suivi de ".a" quand l'ascension sert une autre réponse. */
    private static String key(int inst) {
        // ".a" is chosen per instance, so the same floor can read differently in another
        // ascension.
        return "spire_core_sky.floor." + Floors.floor(inst) + (Floors.ascText(inst) ? ".a" : "");
    }

    /** Variante ".v" : une étape n'a aucun objet principal enregistré et passe à son repli vanilla. */
    private static boolean vanilla(int inst) {
        Floors.Floor def = Floors.get(inst);
        if (def == null || def.answer() == null) return false;
        for (Floors.Step s : def.answer().steps())
            if (!s.fallback().isEmpty() && s.items().stream().map(ResourceLocation::tryParse)
                    .noneMatch(rl -> rl != null && BuiltInRegistries.ITEM.containsKey(rl)))
                return true;
        return false;
    }

    /** Réponse au format du Codex, "ns:id*n+ns:id" ; "" pour une réponse mécanique. */
    private static String answer(Floors.Floor def) {
        if (def == null || def.answer() == null || !def.answer().needsItem()) return "";
        StringBuilder sb = new StringBuilder();
        for (Floors.Step s : def.answer().steps()) {
            List<Item> ok = s.accepted();
            if (sb.length() > 0) sb.append('+');
            // The first accepted item is used, or the raw first id when none is accepted; for
            // example, "minecraft:dirt*3+minecraft:clock". The count is written only above 1.
            sb.append(ok.isEmpty() ? s.items().get(0) : BuiltInRegistries.ITEM.getKey(ok.get(0)).toString());
            if (s.count() > 1) sb.append('*').append(s.count());
        }
        return sb.toString();
    }
}
