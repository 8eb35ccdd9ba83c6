// Stand-in: Minecraft's commands, with its own ban.
package net.minecraft.commands;

import java.util.function.BooleanSupplier;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.CommandNode.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands(MinecraftServer server) {
        // In this stub the reason is required and a banned online player is just taken off the
        // list. Minecraft's ban also works with no reason and disconnects the player.
        dispatcher.register(literal("ban").requires(source -> source.hasPermission(3))
            .then(argument("targets", () -> false)
                .then(argument("reason", () -> true).executes(context -> {
                    String name = context.arguments().get("targets");
                    server.getPlayerList().bans.put(name, context.arguments().get("reason"));
                    ServerPlayer player = server.getPlayerList().getPlayerByName(name);
                    if (player != null)
                        server.getPlayerList().remove(player);
                    return 1;
                }))));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public static CommandNode<CommandSourceStack> literal(String name) {
        return new CommandNode<>(name, null);
    }

    public static CommandNode<CommandSourceStack> argument(String name, BooleanSupplier greedy) {
        return new CommandNode<>(name, greedy);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public void performPrefixedCommand(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }
}
