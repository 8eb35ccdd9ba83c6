// Stand-in: the dedicated server's start.
package net.minecraft.server;

import java.util.Scanner;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModLoader;

public class Main {
    public static void main(String[] args) throws Exception {
        ModLoader.load();
        MinecraftServer server = new MinecraftServer(true);
        for (String name : args)
            server.getPlayerList().placeNewPlayer(new ServerPlayer(server, name));
        Scanner console = new Scanner(System.in);
        while (console.hasNextLine()) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), console.nextLine());
            // Ticks once per console line in this stub; Minecraft's server ticks on its own, about
            // twenty times a second.
            server.tick();
        }
    }
}
