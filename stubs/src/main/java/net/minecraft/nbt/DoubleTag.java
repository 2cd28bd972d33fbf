// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.DoubleTag: only the members this stand-in calls.
package net.minecraft.nbt;

/**
 * There is no equals here, so two tags with the same value are unequal, unlike the real class.
 */
public final class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) { this.data = data; }

    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

    public byte getId() { return TAG_DOUBLE; }

    public Number getAsNumber() { return data; }
}
