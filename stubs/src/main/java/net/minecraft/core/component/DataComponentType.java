// Stand-in for Minecraft 1.21.1's net.minecraft.core.component.DataComponentType: only the members this mod calls.
package net.minecraft.core.component;

public interface DataComponentType<T> {
}
