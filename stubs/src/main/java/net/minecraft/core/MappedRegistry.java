// Stand-in for Minecraft 1.21.1's net.minecraft.core.MappedRegistry: a simple map-backed registry.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/**
 * One class serves as both plain and defaulted registry here, with no Lifecycle argument and no
 * freezing; Minecraft uses a separate DefaultedMappedRegistry and refuses writes once a registry
 * is frozen.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    /** Internal: defaultId is what get() falls back to for a missing id (air for items, blocks). */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /** Glue: registers (or replaces) the value under id and returns it. */
    public <V extends T> V register(ResourceLocation id, V value) {
        // A second value under an existing id replaces the first here and drops its reverse entry;
        // Minecraft throws on a duplicate key.
        Holder.Reference<T> old = byId.get(id);
        if (old != null) byValue.remove(old.value());
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public T get(ResourceLocation id) {
        Holder.Reference<T> r = id == null ? null : byId.get(id);
        if (r == null && defaultId != null) r = byId.get(defaultId);
        return r == null ? null : r.value();
    }

    public T get(ResourceKey<T> k) { return k == null ? null : get(k.location()); }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r != null ? r.key().location() : defaultId;
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return Optional.ofNullable(byId.get(k.location())); }

    public Set<ResourceLocation> keySet() { return java.util.Collections.unmodifiableSet(byId.keySet()); }

    public Stream<T> stream() { return byId.values().stream().map(Holder.Reference::value); }

    public Iterator<T> iterator() { return stream().iterator(); }

    @Override
    public String toString() { return "Registry[" + key.location() + " (" + byId.size() + ")]"; }
}
