// Stand-in for Minecraft 1.21.1's net.minecraft.client.DeltaTracker: only the members this mod calls.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = b -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
