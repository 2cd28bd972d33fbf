// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.FloatTag: only the members this mod calls.
package net.minecraft.nbt;

/**
 * There is no equals here, so two tags with the same value are unequal, unlike the real class.
 */
public final class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) { this.data = data; }

    public static FloatTag valueOf(float data) { return new FloatTag(data); }

    public byte getId() { return TAG_FLOAT; }

    public Number getAsNumber() { return data; }
}
