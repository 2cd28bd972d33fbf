// Stand-in for Minecraft 1.21.1's net.minecraft.client.player.LocalPlayer: only the members this mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** The client's copy of its server player; Minecraft.tick() keeps its position and level in step. */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /**
     * Always false; the game checks game mode.
     */
    @Override
    public boolean isSpectator() { return false; }

    @Override
    public boolean isCreative() { return false; }
}
