// Stand-in for Minecraft 1.21.1's net.minecraft.util.datafix.DataFixTypes: plain (no data fixing).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL, PLAYER, SAVED_DATA_RAIDS
}
