// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.NumericTag: only the members this stand-in calls.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public long getAsLong() { return getAsNumber().longValue(); }

    public int getAsInt() { return getAsNumber().intValue(); }

    public byte getAsByte() { return getAsNumber().byteValue(); }

    public float getAsFloat() { return getAsNumber().floatValue(); }

    public double getAsDouble() { return getAsNumber().doubleValue(); }

    public NumericTag copy() { return this; }

    @Override
    public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber()); }

    @Override
    public int hashCode() { return getAsNumber().hashCode(); }

    /**
     * Gives the bare number here, whereas Minecraft's SNBT form adds a type suffix such as 1b or
     * 5L.
     */
    @Override
    public String toString() { return getAsNumber().toString(); }
}
