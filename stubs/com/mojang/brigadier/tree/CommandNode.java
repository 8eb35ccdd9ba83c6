// Stand-in: Brigadier's builder and node, literal or argument.
package com.mojang.brigadier.tree;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandNode<S> {
    private final String name;
    // Null for a literal node.
    private final ArgumentType type;
    private Predicate<S> requirement = source -> true;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType type) {
        this.name = name;
        this.type = type;
    }

    public CommandNode<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public CommandNode<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    // A child under a name already taken is merged into the one there.
    public CommandNode<S> then(CommandNode<S> child) {
        CommandNode<S> there = children.putIfAbsent(child.name, child);
        if (there != null) {
            if (child.command != null)
                there.command = child.command;
            child.children.values().forEach(there::then);
        }
        return this;
    }

    // A word a node; a greedy argument takes the rest of the line.
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = this;
        String rest = input;
        while (!rest.isEmpty()) {
            String[] split = rest.split(" ", 2);
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.children.values()) {
                if (child.requirement.test(source) && (child.type != null || child.name.equals(split[0]))) {
                    next = child;
                    break;
                }
            }
            if (next == null)
                throw new CommandSyntaxException("Unknown or incomplete command");
            boolean greedy = next.type != null && next.type.greedy();
            if (next.type != null)
                arguments.put(next.name, greedy ? rest : split[0]);
            rest = greedy || split.length == 1 ? "" : split[1];
            node = next;
        }
        if (node.command == null)
            throw new CommandSyntaxException("Unknown or incomplete command");
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
