// Stand-in: Brigadier's command nodes and the types they use.
package com.mojang.brigadier.tree;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public class CommandNode<S> {
    private final String name;
    // Whether an argument takes the rest of the line; null for a literal node.
    private final BooleanSupplier greedy;
    private Predicate<S> requirement = source -> true;
    private ToIntFunction<CommandContext<S>> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public record CommandContext<S>(S source, Map<String, String> arguments) {
        public S getSource() {
            return source;
        }
    }

    /**
     * Unchecked in this stub; Brigadier's CommandSyntaxException is a checked exception.
     */
    public static class CommandSyntaxException extends RuntimeException {
        public CommandSyntaxException(String message) {
            super(message);
        }
    }

    public CommandNode(String name, BooleanSupplier greedy) {
        this.name = name;
        this.greedy = greedy;
    }

    public CommandNode<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public CommandNode<S> executes(ToIntFunction<CommandContext<S>> command) {
        this.command = command;
        return this;
    }

    // A child under a name taken is merged into the one there.
    public CommandNode<S> then(CommandNode<S> child) {
        CommandNode<S> there = children.putIfAbsent(child.name, child);
        if (there != null) {
            if (child.command != null)
                there.command = child.command;
            child.children.values().forEach(there::then);
        }
        return this;
    }

    // A word a node; a greedy argument takes the rest.
    public int execute(String input, S source) {
        Map<String, String> arguments = new HashMap<>();
        CommandNode<S> node = this;
        for (String rest = input; !rest.isEmpty(); ) {
            String[] split = rest.split(" ", 2);
            // This stub takes the first child in insertion order that passes its requirement, and
            // an argument accepts any word as raw text. Brigadier prefers a literal that matches
            // the word and parses arguments into typed values.
            node = node.children.values().stream()
                .filter(child -> child.requirement.test(source) && (child.greedy != null || child.name.equals(split[0])))
                .findFirst().orElseThrow(() -> new CommandSyntaxException("Unknown or incomplete command"));
            boolean greedy = node.greedy != null && node.greedy.getAsBoolean();
            if (node.greedy != null)
                arguments.put(node.name, greedy ? rest : split[0]);
            rest = greedy || split.length == 1 ? "" : split[1];
        }
        if (node.command == null)
            throw new CommandSyntaxException("Unknown or incomplete command");
        return node.command.applyAsInt(new CommandContext<>(source, arguments));
    }
}
