// Stand-in for Minecraft 1.21.1's net.minecraft.network.codec.StreamEncoder: only the members this mod calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
