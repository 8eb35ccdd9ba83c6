// Stand-in: Minecraft's block faces.
package net.minecraft.core;

public enum Direction {
    UP
}
