// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.MapCodec: only the members this mod calls.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public abstract class MapCodec<A> {
    /** Reads this codec's part of a map. Simplified: the map itself stands for the real MapLike. */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T map);

    /** Adds this codec's part to a map. Simplified: the map stands for the real RecordBuilder. */
    public abstract <T> DataResult<T> encode(A input, DynamicOps<T> ops, T map);

    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    // A named field; an optional one falls back to its default when absent and is left out when
    // equal to it, as the real optionalFieldOf does.
    static <A> MapCodec<A> field(Codec<A> codec, String name, A def, boolean optional) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, T map) {
                DataResult<T> v = ops.get(map, name);
                if (v.isError()) return optional ? DataResult.success(def) : DataResult.error(() -> "No key " + name + " in " + map);
                return codec.parse(ops, v.getOrThrow());
            }

            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T map) {
                if (optional && java.util.Objects.equals(input, def)) return DataResult.success(map);
                return codec.encodeStart(ops, input).flatMap(t -> ops.mergeToMap(map, ops.createString(name), t));
            }
        };
    }
}
