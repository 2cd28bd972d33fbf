// Stand-in for Minecraft 1.21.1's net.minecraft.server.commands.OpCommand: /op <player>, for online players only.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class OpCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("op").requires(s -> s.hasPermission(3))
                .then(Commands.argument("targets", EntityArgument.player()).executes(c -> {
                    ServerPlayer t = EntityArgument.getPlayer(c, "targets");
                    // Repeating it still succeeds; the real command fails for existing ops.
                    c.getSource().getServer().getPlayerList().op(t.getGameProfile());
                    c.getSource().sendSuccess(() -> Component.literal("Made " + t.getGameProfile().getName() + " a server operator"), true);
                    return 1;
                })));
    }
}
