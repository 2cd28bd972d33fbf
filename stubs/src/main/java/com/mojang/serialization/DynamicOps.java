// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.DynamicOps: only the members the codecs here call.
package com.mojang.serialization;

import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number n);

    default T createInt(int i) { return createNumeric(i); }

    T createBoolean(boolean b);

    T createString(String s);

    T createList(Stream<T> elements);

    T emptyMap();

    DataResult<T> mergeToMap(T map, T key, T value);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Stream<T>> getStream(T input);

    /** Value of a key in a map; an error when the input is no map or lacks the key. */
    DataResult<T> get(T input, String key);
}
