// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.IntTag: only the members this stand-in calls.
package net.minecraft.nbt;

/**
 * There is no equals here, so two tags with the same value are unequal, unlike the real class.
 */
public final class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) { this.data = data; }

    public static IntTag valueOf(int data) { return new IntTag(data); }

    public byte getId() { return TAG_INT; }

    public Number getAsNumber() { return data; }
}
