// Stand-in for Mojang brigadier's com.mojang.brigadier.CommandDispatcher: only the members this mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /** Parses the words against the tree (literals first, then arguments; redirects followed) and runs the command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Incorrect argument for command");
                reader.skip();
            }
            CommandNode<S> from = node.getRedirect() != null ? node.getRedirect() : node;
            int start = reader.getCursor();
            String word = reader.readUnquotedString();
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            LiteralCommandNode<S> lit = from.getLiteral(word);
            if (lit != null && lit.canUse(source)) {
                next = lit;
            } else {
                // Takes the first argument node that parses and never backtracks; brigadier
                // instead parses every relevant child and keeps the best result.
                for (ArgumentCommandNode<S, ?> a : from.getArguments()) {
                    if (!a.canUse(source)) continue;
                    reader.setCursor(start);
                    try {
                        Object v = a.getType().parse(reader);
                        if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException("Incorrect argument for command");
                        args.put(a.getName(), v);
                        next = a;
                        break;
                    } catch (CommandSyntaxException e) {
                        error = e;
                    }
                }
            }
            if (next == null) throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command: " + input);
            node = next;
        }
        if (node == root || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, args));
    }
}
