// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.ListTag: only the members this mod calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {}

    public byte getId() { return TAG_LIST; }

    public byte getElementType() { return type; }

    public ListTag copy() {
        ListTag c = new ListTag();
        for (Tag t : list) c.add(t.copy());
        return c;
    }

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public int size() { return list.size(); }

    /**
     * Accepts any tag type and retypes the list; Minecraft throws on a type that differs.
     */
    @Override
    public Tag set(int i, Tag t) { type = t.getId(); return list.set(i, t); }

    @Override
    public void add(int i, Tag t) {
        // Real lists hold one element type; a mismatch is refused.
        if (!list.isEmpty() && t.getId() != type) throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type);
        type = t.getId();
        list.add(i, t);
    }

    /**
     * Keeps the element type once emptied; Minecraft resets it to 0.
     */
    @Override
    public Tag remove(int i) { return list.remove(i); }

    public CompoundTag getCompound(int i) { return i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }

    public String getString(int i) { return i < list.size() ? list.get(i).getAsString() : ""; }

    @Override
    public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }

    @Override
    public int hashCode() { return list.hashCode(); }

    @Override
    public String toString() { return list.toString(); }
}
