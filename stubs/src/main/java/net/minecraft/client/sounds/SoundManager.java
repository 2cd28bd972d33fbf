// Stand-in for Minecraft 1.21.1's net.minecraft.client.sounds.SoundManager: only the members this mod calls.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Silent. */
public class SoundManager {
    public void play(SoundInstance sound) {}
}
