// Stand-in for Brigadier's CommandContextBuilder: the context as it grows while the dispatcher walks the tree.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final S source;
    private final Map<String, ParsedArgument<?>> arguments = new LinkedHashMap<>();
    private final List<CommandNode<S>> nodes = new ArrayList<>();
    private Command<S> command;

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.command = command;
        return copy;
    }

    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<?> argument) {
        arguments.put(name, argument);
        return this;
    }

    /**
     * Brigadier's withNode also takes the StringRange the node matched and stores it with the
     * node; this stub records only the node.
     */
    public CommandContextBuilder<S> withNode(CommandNode<S> node) {
        nodes.add(node);
        return this;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public S getSource() { return source; }
    public Command<S> getCommand() { return command; }
    public List<CommandNode<S>> getNodes() { return nodes; }
    public Map<String, ParsedArgument<?>> getArguments() { return arguments; }

    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, arguments, nodes, command);
    }
}
