// Stand-in for Minecraft 1.21.1's net.minecraft.network.syncher.SyncedDataHolder: only the members this mod calls.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
}
