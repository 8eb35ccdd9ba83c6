// Stand-in: Minecraft's Sniffer.
package net.minecraft.world.entity.animal.sniffer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Sniffer extends LivingEntity {
    private Entity leashHolder;

    public Sniffer(Level level) {
        super(EntityType.SNIFFER, level, 14);
    }

    /**
     * Ignores broadcast, unlike Minecraft, which sends a leash packet.
     */
    public void setLeashedTo(Entity holder, boolean broadcast) {
        leashHolder = holder;
    }

    public Entity getLeashHolder() {
        return leashHolder;
    }
}
