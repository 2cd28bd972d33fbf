package fr.jalrinor.spiresky.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Registre serveur de la tour Skyblock :
 * - type de la tour construite et son altitude de base,
 * - etages construits et premiere entree par etage,
 * - etape d'aide donnee pour chaque etage,
 * - UUID des hologrammes,
 * - record de paliers et son detenteur,
 * - compteur de l'Eveil,
 * - versions de la tour et des etages.
 */
public final class SpireWorld extends SavedData {

	/**
	 * Key under which the overworld's data storage files this record; renaming it makes existing
	 * worlds start from an empty record.
	 */
	private static final String NAME = "spire_core_sky";

	public String towerType = "";
	/**
	 * -9999 is the "no tower" sentinel that towerBuilt() tests. load() restores it when base_y is
	 * absent, because getInt would give 0, which is a valid altitude.
	 */
	public int baseY = -9999;
	public final Set<Integer> built = new HashSet<>();
	public final Map<Integer, Long> firstEnter = new HashMap<>();
	public final Map<Integer, Integer> hintStage = new HashMap<>();
	public final Map<Integer, UUID> holograms = new HashMap<>();
	/** Meilleur palier resolu. */
	public int solvedMax = 0;

	// Compteur de l'Eveil.
	public int eveil = 0;
	/** Record de paliers atteints. */
	public int record = 0;
	public String recordName = "";
	public UUID recordHologram;

	/** Version de la tour. */
	public int towerVersion;
	/** Version des geometries de salle. */
	public int floorVersion;

	// === Mecaniques des salles, par ETAGE ===
	/** Etat des elements mobiles de l'etage. */
	public final Map<Integer, int[]> movers = new HashMap<>();
	/** Etat des puzzles de l'etage. */
	public final Map<Integer, int[]> puzzles = new HashMap<>();
	/** Salles d'epreuve deja gagnees. */
	public final Set<Integer> trialSolved = new HashSet<>();
	/** Etages dont la recompense a ete attribuee. */
	public final Set<Integer> rewarded = new HashSet<>();

	/** Grandes salles d'ASCENSION franchies. */
	public int ascension = 0;

	public boolean thawed = false;

	/** Slots de tours par joueur. */
	public final Map<UUID, Integer> slots = new HashMap<>();

	// === Stock de reserve au pied de la Tour ===
	/** Emplacements de la reserve. */
	public final List<BlockPos> reserves = new ArrayList<>();
	/** Positions deja comptees une fois. */
	public final Set<Long> placed = new HashSet<>();
	/** Jour du tirage de la reserve (-1 : jamais tiree). */
	public long reserveDay = -1L;
	public boolean reservePools;

	// === Ciel de depart (Skyblock) ===
	public boolean skyStart;
	public int skyIslands;

	/** Joueurs ayant deja atteint le sommet. */
	public final Set<String> summiters = new HashSet<>();

	/**
	 * Always reads from the overworld's storage, so every dimension shares one record. If nothing
	 * is saved yet, the no-arg constructor gives an empty one; otherwise load() rebuilds it.
	 */
	public static SpireWorld get(MinecraftServer server) {
		return server.overworld().getDataStorage().computeIfAbsent(
				new SavedData.Factory<>(SpireWorld::new, SpireWorld::load, null), NAME);
	}

	public boolean towerBuilt() {
		return baseY != -9999;
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		tag.putString("tower", towerType);
		tag.putInt("base_y", baseY);
		// Sets are written as flat int arrays, so their order is not kept across a save.
		tag.putIntArray("built", built.stream().mapToInt(Integer::intValue).toArray());
		CompoundTag fe = new CompoundTag();
		// NBT compound keys are strings, so integer floor keys are stored as their decimal text
		// and parsed back in load().
		firstEnter.forEach((k, v) -> fe.putLong(String.valueOf(k), v));
		tag.put("first_enter", fe);
		CompoundTag hs = new CompoundTag();
		hintStage.forEach((k, v) -> hs.putInt(String.valueOf(k), v));
		tag.put("hint_stage", hs);
		CompoundTag ho = new CompoundTag();
		holograms.forEach((k, v) -> ho.putUUID(String.valueOf(k), v));
		tag.put("holograms", ho);
		tag.putInt("solved_max", solvedMax);
		tag.putInt("eveil", eveil);
		tag.putInt("record", record);
		tag.putString("record_name", recordName);
		// Skipped when null, so load() leaves recordHologram null when the key is absent.
		if (recordHologram != null) {
			tag.putUUID("record_holo", recordHologram);
		}
		tag.putInt("tower_version", towerVersion);
		tag.putInt("floor_version", floorVersion);
		CompoundTag mv = new CompoundTag();
		movers.forEach((k, v) -> mv.putIntArray(String.valueOf(k), v));
		tag.put("movers", mv);
		CompoundTag pz = new CompoundTag();
		puzzles.forEach((k, v) -> pz.putIntArray(String.valueOf(k), v));
		tag.put("puzzles", pz);
		tag.putIntArray("trial_solved", trialSolved.stream().mapToInt(Integer::intValue).toArray());
		tag.putIntArray("rewarded", rewarded.stream().mapToInt(Integer::intValue).toArray());
		tag.putInt("ascension", ascension);
		tag.putBoolean("thawed", thawed);
		CompoundTag sl = new CompoundTag();
		// Player UUIDs become keys in their canonical text form; load() reverses this with
		// UUID.fromString.
		slots.forEach((k, v) -> sl.putInt(k.toString(), v));
		tag.put("slots", sl);
		// Each BlockPos is packed into one long. List order, and any duplicates, survive the round
		// trip.
		tag.putLongArray("reserves", reserves.stream().mapToLong(BlockPos::asLong).toArray());
		tag.putLongArray("placed", placed.stream().mapToLong(Long::longValue).toArray());
		tag.putLong("reserve_day", reserveDay);
		tag.putBoolean("reserve_pools", reservePools);
		tag.putBoolean("sky_start", skyStart);
		tag.putInt("sky_islands", skyIslands);
		// Names go into a string ListTag, which load() reads back with list type 8.
		ListTag su = new ListTag();
		for (String n : summiters) {
			su.add(StringTag.valueOf(n));
		}
		tag.put("summiters", su);
		return tag;
	}

	private static SpireWorld load(CompoundTag tag, HolderLookup.Provider registries) {
		SpireWorld w = new SpireWorld();
		w.towerType = tag.getString("tower");
		// Absent key means no tower yet, not altitude 0.
		w.baseY = tag.contains("base_y") ? tag.getInt("base_y") : -9999;
		for (int i : tag.getIntArray("built")) {
			w.built.add(i);
		}
		CompoundTag fe = tag.getCompound("first_enter");
		for (String k : fe.getAllKeys()) {
			// A key that is not a decimal integer makes parseInt throw and aborts the whole load.
			w.firstEnter.put(Integer.parseInt(k), fe.getLong(k));
		}
		CompoundTag hs = tag.getCompound("hint_stage");
		for (String k : hs.getAllKeys()) {
			w.hintStage.put(Integer.parseInt(k), hs.getInt(k));
		}
		CompoundTag ho = tag.getCompound("holograms");
		for (String k : ho.getAllKeys()) {
			// tableau d'entiers (forme NBT d'un UUID)
			if (ho.contains(k, Tag.TAG_INT_ARRAY)) {
				w.holograms.put(Integer.parseInt(k), ho.getUUID(k));
			}
		}
		w.solvedMax = tag.getInt("solved_max");
		w.eveil = tag.getInt("eveil");
		w.record = tag.getInt("record");
		w.recordName = tag.getString("record_name");
		if (tag.hasUUID("record_holo")) {
			w.recordHologram = tag.getUUID("record_holo");
		}
		w.towerVersion = tag.getInt("tower_version");
		w.floorVersion = tag.getInt("floor_version");
		CompoundTag mv = tag.getCompound("movers");
		for (String k : mv.getAllKeys()) {
			w.movers.put(Integer.parseInt(k), mv.getIntArray(k));
		}
		CompoundTag pz = tag.getCompound("puzzles");
		for (String k : pz.getAllKeys()) {
			w.puzzles.put(Integer.parseInt(k), pz.getIntArray(k));
		}
		for (int i : tag.getIntArray("trial_solved")) {
			w.trialSolved.add(i);
		}
		for (int i : tag.getIntArray("rewarded")) {
			w.rewarded.add(i);
		}
		w.ascension = tag.getInt("ascension");
		w.thawed = tag.getBoolean("thawed");
		CompoundTag sl = tag.getCompound("slots");
		for (String k : sl.getAllKeys()) {
			// A key that is not a well-formed UUID makes fromString throw and aborts the load.
			w.slots.put(UUID.fromString(k), sl.getInt(k));
		}
		for (long l : tag.getLongArray("reserves")) {
			w.reserves.add(BlockPos.of(l));
		}
		for (long l : tag.getLongArray("placed")) {
			w.placed.add(l);
		}
		// Absent key means "never drawn" (-1), not day 0.
		w.reserveDay = tag.contains("reserve_day") ? tag.getLong("reserve_day") : -1L;
		w.reservePools = tag.getBoolean("reserve_pools");
		w.skyStart = tag.getBoolean("sky_start");
		w.skyIslands = tag.getInt("sky_islands");
		for (Tag t : tag.getList("summiters", Tag.TAG_STRING)) {
			w.summiters.add(t.getAsString());
		}
		return w;
	}
}
