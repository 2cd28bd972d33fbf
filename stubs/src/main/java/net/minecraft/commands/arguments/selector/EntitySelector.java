// Stand-in for Minecraft 1.21.1's net.minecraft.commands.arguments.selector.EntitySelector: a player name or @s.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String name;

    /** Internal: a selector for one player name (or @s / @p: the source's player). */
    public EntitySelector(String name) { this.name = name; }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        // @p gives the source's player, not the nearest one.
        ServerPlayer p = name.equals("@s") || name.equals("@p") ? source.getPlayer()
                : source.getServer().getPlayerList().getPlayerByName(name);
        if (p == null) throw new CommandSyntaxException("No player was found");
        return p;
    }
}
