// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.Packet: the type the connection sends.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
