// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.storage.DimensionDataStorage: kept in memory.
package net.minecraft.world.level.storage;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import java.util.HashMap;
import java.util.Map;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final CompoundTag saved;
    private final HolderLookup.Provider registries;

    /** Internal: a fresh storage with nothing saved. */
    public DimensionDataStorage() { this(new CompoundTag(), null); }

    /** Internal: a storage over what saveAll returned earlier (a second start on the same save). */
    public DimensionDataStorage(CompoundTag saved, HolderLookup.Provider registries) {
        this.saved = saved.copy();
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData d = cache.get(name);
        if (d == null) {
            // factory.type() is ignored, so nothing is upgraded, unlike Minecraft, which
            // data-fixes old saved data with it.
            d = saved.contains(name, 10)
                    ? factory.deserializer().apply(saved.getCompound(name).getCompound("data"), registries)
                    : factory.constructor().get();
            cache.put(name, d);
        }
        return (T) d;
    }

    /**
     * Internal: every entry as {name: {data: ...}}, the shape of the real data/<name>.dat files. An entry is written
     * through its save when it is dirty; otherwise what was saved before stays.
     */
    public CompoundTag saveAll(HolderLookup.Provider registries) {
        cache.forEach((name, d) -> {
            if (!d.isDirty()) return;
            CompoundTag file = new CompoundTag();
            file.put("data", d.save(new CompoundTag(), registries));
            saved.put(name, file);
            d.setDirty(false);
        });
        return saved.copy();
    }
}
