// Stand-in: Minecraft's player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class Player extends LivingEntity {
    private final String name;
    public final Items[] hands = {Items.AIR, Items.AIR};
    public final List<Component> messages = new ArrayList<>();

    public Player(Level level, String name) {
        super(null, level, 20);
        this.name = name;
        // The UUID is derived from the bare name, unlike offline-mode Minecraft, which hashes
        // "OfflinePlayer:" plus the name.
        uuid = UUID.nameUUIDFromBytes(name.getBytes());
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Items getItemInHand(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    public void sendSystemMessage(Component message) {
        // Messages are kept and printed here, not sent to a client.
        messages.add(message);
        System.out.println("[to " + name + "] " + message.getString());
    }

    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, entity));
        if (event.isCanceled())
            return event.getCancellationResult();
        // Left alone, a lead leashes a Sniffer to the player.
        if (getItemInHand(hand).is(Items.LEAD) && entity instanceof Sniffer sniffer) {
            sniffer.setLeashedTo(this, true);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
}
