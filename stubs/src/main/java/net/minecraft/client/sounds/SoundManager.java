// Stand-in for Minecraft 1.21.1's net.minecraft.client.sounds.SoundManager: only the members this mod calls.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Not played: each sound is recorded in one line, heard by the client's player alone. */
public class SoundManager {
    public void play(SoundInstance sound) {
        System.out.printf(java.util.Locale.ROOT, "[sound ui] %s pitch %.2f%n", sound.getLocation(), sound.getPitch());
    }
}
