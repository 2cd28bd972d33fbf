// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.StringTag: only the members this mod calls.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String data;

    private StringTag(String data) { this.data = data; }

    public static StringTag valueOf(String data) { return new StringTag(data); }

    public byte getId() { return TAG_STRING; }

    public StringTag copy() { return this; }

    @Override
    public String getAsString() { return data; }

    @Override
    public boolean equals(Object o) { return o instanceof StringTag s && s.data.equals(data); }

    @Override
    public int hashCode() { return data.hashCode(); }

    /**
     * Unlike Minecraft, backslashes stay unescaped here and double quotes are always used.
     */
    @Override
    public String toString() { return '"' + data.replace("\"", "\\\"") + '"'; }
}
