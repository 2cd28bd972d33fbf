// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.ByteTag: only the members this stand-in calls.
package net.minecraft.nbt;

/**
 * There is no equals here, so two tags with the same value are unequal, unlike the real class.
 */
public final class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) { this.data = data; }

    public static ByteTag valueOf(byte data) { return new ByteTag(data); }

    public byte getId() { return TAG_BYTE; }

    public Number getAsNumber() { return data; }
}
