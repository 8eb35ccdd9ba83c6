// Stand-in: Minecraft's entity types.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Sniffer> SNIFFER = new EntityType<>("Sniffer", Sniffer::new);

    private final String description;
    private final Function<Level, T> factory;

    private EntityType(String description, Function<Level, T> factory) {
        this.description = description;
        this.factory = factory;
    }

    public T create(Level level) {
        return factory.apply(level);
    }

    /**
     * Fixed text in this stub; Minecraft returns a translatable name.
     */
    public Component getDescription() {
        return Component.literal(description);
    }
}
