// Stand-in: Brigadier's dispatcher, the root node.
package com.mojang.brigadier;

import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> extends CommandNode<S> {
    public CommandDispatcher() {
        super("", null);
    }

    /**
     * Takes a built node and returns nothing in this stub; Brigadier's register takes a builder
     * and returns the node.
     */
    public void register(CommandNode<S> command) {
        then(command);
    }
}
