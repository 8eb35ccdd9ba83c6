// Stand-in: Minecraft's entity argument.
package net.minecraft.commands.arguments;

import java.util.function.BooleanSupplier;

import com.mojang.brigadier.tree.CommandNode.CommandContext;
import com.mojang.brigadier.tree.CommandNode.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument {
    public static BooleanSupplier player() {
        return () -> false;
    }

    /**
     * Looks up an exact name only in this stub; Minecraft's also accepts selectors and UUIDs.
     */
    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) {
        ServerPlayer player = context.getSource().getServer().getPlayerList().getPlayerByName(context.arguments().get(name));
        if (player == null)
            throw new CommandSyntaxException("No player was found");
        return player;
    }
}
