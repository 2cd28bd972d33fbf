// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.LongArrayTag: only the members this stand-in calls.
package net.minecraft.nbt;

import java.util.Arrays;

public final class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) { this.data = data; }

    public long[] getAsLongArray() { return data; }

    public byte getId() { return TAG_LONG_ARRAY; }

    public LongArrayTag copy() { return new LongArrayTag(data.clone()); }

    @Override
    public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    /**
     * For {1, 2} this prints [L;1, 2]; Minecraft prints [L;1L,2L].
     */
    @Override
    public String toString() { return "[L;" + Arrays.toString(data).substring(1); }
}
