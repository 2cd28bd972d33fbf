// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.sounds.SoundInstance: only the members this mod calls, and what the sound manager reads.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();

    float getPitch();
}
