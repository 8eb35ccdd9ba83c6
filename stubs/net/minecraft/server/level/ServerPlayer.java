// Stand-in: Minecraft's server player.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private GameType gameMode = GameType.SURVIVAL;
    public final List<SoundEvents> sounds = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, String name) {
        super(server.getAllLevels().get(0), name);
        this.server = server;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    /**
     * relatives is ignored in this stub; in Minecraft the listed coordinates are taken as
     * relative.
     */
    public void teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yRot, float xRot) {
        this.level.entities.remove(this);
        this.level = level;
        level.entities.add(this);
        moveTo(x, y, z, yRot, xRot);
    }

    /**
     * Only records the sound in this stub; volume, pitch and source are ignored.
     */
    public void playNotifySound(SoundEvents sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }
}
