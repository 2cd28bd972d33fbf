// Stand-in for Minecraft 1.21.1's net.minecraft.commands.CommandSourceStack: only the members this mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    /** Internal: a player's (or, with player null, the console's) source. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public ServerPlayer getPlayer() { return player; }

    public MinecraftServer getServer() { return server; }

    public String getTextName() { return player != null ? player.getGameProfile().getName() : "Server"; }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        // allowLogging is ignored in this stub, while Minecraft also sends the message to
        // operators and the log when it is true.
        if (player != null) player.sendSystemMessage(message.get());
        else System.out.println("[chat Server] " + message.get().getString());
    }

    public void sendFailure(Component message) {
        System.out.println("[error " + getTextName() + "] " + message.getString());
    }
}
