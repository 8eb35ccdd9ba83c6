// Stand-in: Minecraft's block state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public enum BlockState {
    STONE, AIR, WATER;

    // A collision shape or a fluid state.
    public record Shape(boolean isEmpty) {
    }

    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        return this == STONE;
    }

    public Shape getCollisionShape(Level level, BlockPos pos) {
        return new Shape(this != STONE);
    }
}
