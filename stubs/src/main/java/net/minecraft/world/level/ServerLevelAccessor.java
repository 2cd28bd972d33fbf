// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.ServerLevelAccessor: only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelReader {
    ServerLevel getLevel();
}
