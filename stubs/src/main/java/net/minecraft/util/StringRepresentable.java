// Stand-in for Minecraft 1.21.1's net.minecraft.util.StringRepresentable: only the members this mod calls.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
