// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.IntArrayTag: only the members this stand-in calls.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] getAsIntArray() { return data; }

    public byte getId() { return TAG_INT_ARRAY; }

    public IntArrayTag copy() { return new IntArrayTag(data.clone()); }

    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    /**
     * For {1, 2} this prints [I;1, 2] with spaces; Minecraft prints [I;1,2].
     */
    @Override
    public String toString() { return "[I;" + Arrays.toString(data).substring(1); }
}
