// Stand-in: Minecraft's server.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class MinecraftServer {
    private final boolean dedicated;
    private final List<ServerLevel> levels = List.of(new ServerLevel(this), new ServerLevel(this));
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands(this);

    public MinecraftServer(boolean dedicated) {
        this.dedicated = dedicated;
    }

    public boolean isDedicatedServer() {
        return dedicated;
    }

    public List<ServerLevel> getAllLevels() {
        return levels;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, 4);
    }

    /**
     * A tick in this stub only posts a post-tick event for each entity; Minecraft also moves
     * entities and runs the rest of the game.
     */
    public void tick() {
        for (ServerLevel level : levels) {
            for (Entity entity : new ArrayList<>(level.entities))
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
    }
}
