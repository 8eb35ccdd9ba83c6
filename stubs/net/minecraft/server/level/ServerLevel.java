// Stand-in: Minecraft's server level, a flat world.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, pos.getY() < 64 ? BlockState.STONE : BlockState.AIR);
    }

    /**
     * The flags are ignored in this stub; Minecraft uses them to notify neighbours and clients.
     */
    public void setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
    }

    public BlockState.Shape getFluidState(BlockPos pos) {
        return new BlockState.Shape(getBlockState(pos) != BlockState.WATER);
    }

    /**
     * Always adds in this stub, even twice; Minecraft refuses an entity whose UUID is already in
     * the level.
     */
    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(EntityType<T> type, Predicate<? super T> filter) {
        return entities.stream().filter(entity -> entity.getType() == type).map(entity -> (T) entity).filter(filter).toList();
    }
}
