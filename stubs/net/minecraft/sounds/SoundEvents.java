// Stand-in: Minecraft's sounds.
package net.minecraft.sounds;

public enum SoundEvents {
    WITHER_DEATH
}
