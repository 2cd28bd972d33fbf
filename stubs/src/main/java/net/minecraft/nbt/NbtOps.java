// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.NbtOps: the DynamicOps the codecs write NBT with.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Arrays;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {}

    public Tag empty() { return EndTag.INSTANCE; }

    public Tag createNumeric(Number n) {
        if (n instanceof Long l) return LongTag.valueOf(l);
        if (n instanceof Byte b) return ByteTag.valueOf(b);
        if (n instanceof Float f) return FloatTag.valueOf(f);
        if (n instanceof Double d) return DoubleTag.valueOf(d);
        // A Short, or any other Number not matched above, is truncated into an IntTag here;
        // Minecraft writes shorts as ShortTag.
        return IntTag.valueOf(n.intValue());
    }

    public Tag createBoolean(boolean b) { return ByteTag.valueOf((byte) (b ? 1 : 0)); }

    public Tag createString(String s) { return StringTag.valueOf(s); }

    public Tag createList(Stream<Tag> elements) {
        ListTag l = new ListTag();
        elements.forEach(l::add);
        return l;
    }

    public Tag emptyMap() { return new CompoundTag(); }

    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(map instanceof CompoundTag) && map != EndTag.INSTANCE) return DataResult.error(() -> "mergeToMap called with not a map: " + map);
        if (!(key instanceof StringTag)) return DataResult.error(() -> "key is not a string: " + key);
        // Deep-copies the existing map; Minecraft copies only its top level.
        CompoundTag c = map instanceof CompoundTag m ? m.copy() : new CompoundTag();
        c.put(key.getAsString(), value);
        return DataResult.success(c);
    }

    public DataResult<Number> getNumberValue(Tag t) {
        return t instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + t);
    }

    public DataResult<Boolean> getBooleanValue(Tag t) {
        return t instanceof NumericTag n ? DataResult.success(n.getAsByte() != 0) : DataResult.error(() -> "Not a boolean: " + t);
    }

    public DataResult<Stream<Tag>> getStream(Tag t) {
        if (t instanceof ListTag l) return DataResult.success(l.stream());
        if (t instanceof IntArrayTag a) return DataResult.success(Arrays.stream(a.getAsIntArray()).mapToObj(IntTag::valueOf));
        // Long arrays fail here; Minecraft streams their elements as it does int arrays.
        return DataResult.error(() -> "Not a list: " + t);
    }

    public DataResult<Tag> get(Tag input, String key) {
        if (input instanceof CompoundTag c && c.contains(key)) return DataResult.success(c.get(key));
        return DataResult.error(() -> "No key " + key + " in " + input);
    }
}
