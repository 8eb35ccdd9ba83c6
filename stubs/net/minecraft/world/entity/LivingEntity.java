// Stand-in: Minecraft's living entity.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Unlike Minecraft, hurt here subtracts raw damage, with no armor, invulnerability ticks or death
 * animation.
 */
public class LivingEntity extends Entity {
    private float health;

    public LivingEntity(EntityType<?> type, Level level, float health) {
        super(type, level);
        this.health = health;
    }

    public float getHealth() {
        return health;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive() || NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source)).isCanceled())
            return false;
        health = Math.max(0, health - amount);
        if (health == 0)
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        return true;
    }
}
