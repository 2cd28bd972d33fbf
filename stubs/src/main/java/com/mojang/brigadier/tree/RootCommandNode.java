// Stand-in for Mojang brigadier's com.mojang.brigadier.tree.RootCommandNode: only the members this mod calls.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, s -> true, null); }

    @Override
    public String getName() { return ""; }
}
