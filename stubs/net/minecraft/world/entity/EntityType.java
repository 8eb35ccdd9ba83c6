// Stand-in: Minecraft's entity types.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Sniffer> SNIFFER = new EntityType<>("Sniffer", Sniffer::new);

    private final String description;
    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(String description, BiFunction<EntityType<T>, Level, T> factory) {
        this.description = description;
        this.factory = factory;
    }

    public T create(Level level) {
        return factory.apply(this, level);
    }

    public Component getDescription() {
        return Component.literal(description);
    }
}
