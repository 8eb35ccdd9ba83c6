// Stand-in: Minecraft's damage source.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final Entity attacker;

    public DamageSource(Entity attacker) {
        this.attacker = attacker;
    }

    public Entity getEntity() {
        return attacker;
    }

    /**
     * Builds fixed English text in this stub; Minecraft uses a translated message chosen by the
     * damage type.
     */
    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String name = victim.getDisplayName().getString();
        return Component.literal(attacker == null ? name + " died" : name + " was slain by " + attacker.getDisplayName().getString());
    }

    public static class Sources {
        public DamageSource generic() {
            return new DamageSource(null);
        }
    }
}
