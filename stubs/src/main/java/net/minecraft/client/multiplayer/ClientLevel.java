// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ClientLevel: only the members this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The client's view of a dimension: blocks, clock and weather read from the server level in the same JVM. */
public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(server.dimension(), true, server.getMinBuildHeight(), server.getMaxBuildHeight() - server.getMinBuildHeight());
        this.server = server;
    }

    /** Internal: the server level it shows. */
    public ServerLevel server() { return server; }

    @Override
    public BlockState getBlockState(BlockPos pos) { return server.getBlockState(pos); }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return server.getBlockEntity(pos); }

    @Override
    public long getGameTime() { return server.getGameTime(); }

    @Override
    public long getDayTime() { return server.getDayTime(); }

    @Override
    public boolean isRaining() { return server.isRaining(); }

    @Override
    public boolean isThundering() { return server.isThundering(); }
}
