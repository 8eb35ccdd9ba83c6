// Stand-in: Minecraft's player list.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    public final Map<String, String> bans = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public void placeNewPlayer(ServerPlayer player) {
        placeAtSpawn(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        player.discard();
    }

    /**
     * This stub always respawns at overworld (0.5, 64, 0.5); Minecraft uses the player's respawn
     * point, such as a bed.
     */
    public ServerPlayer respawn(ServerPlayer player) {
        remove(player);
        ServerPlayer respawned = new ServerPlayer(server, player.getName().getString());
        placeAtSpawn(respawned);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, player));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned));
        return respawned;
    }

    private void placeAtSpawn(ServerPlayer player) {
        players.add(player);
        player.teleportTo(server.getAllLevels().get(0), 0.5, 64, 0.5, Set.of(), 0, 0);
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.getName().getString().equals(name)).findFirst().orElse(null);
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /**
     * overlay is ignored in this stub; in Minecraft it shows the text above the hotbar instead of
     * in chat.
     */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        System.out.println(message.getString());
        players.forEach(player -> player.sendSystemMessage(message));
    }
}
