// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.LongTag: only the members this stand-in calls.
package net.minecraft.nbt;

/**
 * There is no equals here, so two tags with the same value are unequal, unlike the real class.
 */
public final class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) { this.data = data; }

    public static LongTag valueOf(long data) { return new LongTag(data); }

    public byte getId() { return TAG_LONG; }

    public Number getAsNumber() { return data; }
}
