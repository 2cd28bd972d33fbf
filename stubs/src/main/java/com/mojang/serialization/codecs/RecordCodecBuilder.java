// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.codecs.RecordCodecBuilder: only the members this mod calls.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    /** Simplified: the builder function hands back the whole record's builder (real: an App). */
    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        MapCodec<O> all = builder.apply(new Instance<>()).codec;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, O input) { return all.encode(input, ops, ops.emptyMap()); }

            public <T> DataResult<O> parse(DynamicOps<T> ops, T input) { return all.decode(ops, input); }
        };
    }

    public static final class Instance<O> {
        /**
         * Only a seven-field group exists here, whereas the real Instance offers group for one to
         * sixteen fields.
         */
        public <T1, T2, T3, T4, T5, T6, T7> P7<O, T1, T2, T3, T4, T5, T6, T7> group(
                RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
                RecordCodecBuilder<O, T7> t7) {
            return new P7<>(List.of(t1, t2, t3, t4, t5, t6, t7));
        }
    }

    @FunctionalInterface
    public interface Function7<T1, T2, T3, T4, T5, T6, T7, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7);
    }

    public static final class P7<O, T1, T2, T3, T4, T5, T6, T7> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        P7(List<RecordCodecBuilder<O, ?>> fields) { this.fields = fields; }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function7<T1, T2, T3, T4, T5, T6, T7, O> f) {
            return new RecordCodecBuilder<>(Function.identity(), new MapCodec<>() {
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    Object[] v = new Object[fields.size()];
                    for (int i = 0; i < v.length; i++) {
                        DataResult<?> r = fields.get(i).codec.decode(ops, map);
                        // Decoding stops at the first field that fails and returns only its
                        // message, whereas the real builder decodes all fields and reports the
                        // errors of every field that fails.
                        if (r.isError()) return DataResult.error(() -> r.error().get());
                        v[i] = r.getOrThrow();
                    }
                    return DataResult.success(f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6]));
                }

                public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T map) {
                    DataResult<T> r = DataResult.success(map);
                    for (RecordCodecBuilder<O, ?> fb : fields) r = r.flatMap(m -> fb.encodeField(input, ops, m));
                    return r;
                }
            });
        }
    }

    private <T> DataResult<T> encodeField(O input, DynamicOps<T> ops, T map) {
        return codec.encode(getter.apply(input), ops, map);
    }
}
