// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.sounds.SoundInstance: only the members this mod calls.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
