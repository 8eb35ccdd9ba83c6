/*
 * Runs a one-Sniffer-per-player survival mode on the server through NeoForge event handlers. On
 * first login each player gets a leashed Sniffer whose persistent data holds the owner's UUID and
 * name, and every other handler uses those tags to find, protect, label and tether that animal.
 * Each tick an owned Sniffer is renamed to show its owner and rounded-up health, and a player more
 * than 8 blocks from their Sniffer in the same dimension is pulled back. When an owned Sniffer
 * dies, an online owner is flagged as game over in player persistent data; the login, respawn and
 * clone handlers read that flag to keep the player in spectator. Operator commands reset a player
 * and list living owners or eliminated players.
 */
package net.mcreator.sniffersurvival.procedures;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber
public class SniffereffectProcedure {

    /**
     * Player flag set once the kit has been handed out; /snifferreset clears it and the clone
     * handler copies it to the new player entity.
     */
    private static final String GIVEN_TAG = "SnifferSurvivalKitGiven";
    /**
     * Sniffer tag holding the owner's UUID as a string; an empty value marks a Sniffer as outside
     * the game, and every handler skips those.
     */
    private static final String OWNER_TAG = "SnifferSurvivalOwner";
    /**
     * Sniffer tag caching the owner's last seen name, used for labels, listings and messages while
     * the owner is offline.
     */
    private static final String OWNER_NAME_TAG = "SnifferSurvivalOwnerName";
    /**
     * Player flag set when the owned Sniffer dies; while it is true, login and respawn force
     * spectator mode and the tether is skipped.
     */
    private static final String GAME_OVER_TAG = "SnifferSurvivalGameOver";
    private static final double MAX_TETHER_DISTANCE = 8.0;
    private static final double STRONG_PULL_DISTANCE = 12.0;

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer))
            return;

        // The game-over check runs before the kit check, so an eliminated player is never given a
        // replacement Sniffer on login.
        if (serverPlayer.getPersistentData().getBoolean(GAME_OVER_TAG)) {
            serverPlayer.setGameMode(GameType.SPECTATOR);
            serverPlayer.sendSystemMessage(Component.literal("§c§lGAME OVER! §7Your Sniffer has died."));
            return;
        }

        // The kit is given only once, because the flag lives in persistent player data and is
        // carried through clones.
        if (serverPlayer.getPersistentData().getBoolean(GIVEN_TAG))
            return;

        giveStarterKit(serverPlayer);
    }

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // Permission level 2 limits /snifferreset to operators; the player argument must resolve
        // to exactly one online player.
        event.getDispatcher().register(
            Commands.literal("snifferreset")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("player_name", EntityArgument.player())
                    .executes(context -> {
                        ServerPlayer targetPlayer = EntityArgument.getPlayer(context, "player_name");
                        // Both flags are cleared; giveStarterKit sets the kit flag again at the
                        // end.
                        targetPlayer.getPersistentData().putBoolean(GAME_OVER_TAG, false);
                        targetPlayer.getPersistentData().putBoolean(GIVEN_TAG, false);

                        // Only spectators are moved back to survival, so a player in creative or
                        // adventure keeps that mode.
                        if (targetPlayer.isSpectator()) {
                            targetPlayer.setGameMode(GameType.SURVIVAL);
                        }

                        // giveStarterKit first discards any Sniffer still tagged to this player,
                        // so a reset replaces the old animal instead of adding a second.
                        giveStarterKit(targetPlayer);

                        context.getSource().sendSuccess(() ->
                            Component.literal("§aSniffer Survival reset for " + targetPlayer.getName().getString() + "."), true);
                        return 1;
                    })
                )
        );

        // Registering the "sniffers" literal twice is accepted because Brigadier merges nodes with
        // the same name, so "alive" and "dead" become siblings under one command.
        event.getDispatcher().register(
            Commands.literal("sniffers")
                .then(Commands.literal("alive")
                    .requires(source -> source.hasPermission(2))
                    .executes(context -> {
                        MinecraftServer server = context.getSource().getServer();
                        // A set, so each owner name is counted once even if several living
                        // Sniffers carry it.
                        Set<String> alivePlayers = new HashSet<>();

                        for (ServerLevel level : server.getAllLevels()) {
                            // Only Sniffers that have an owner UUID tag and are alive are counted,
                            // across every level the server has.
                            for (Sniffer s : level.getEntities(EntityType.SNIFFER,
                                s -> s.isAlive() && !s.getPersistentData().getString(OWNER_TAG).isEmpty())) {
                                String name = s.getPersistentData().getString(OWNER_NAME_TAG);
                                if (!name.isEmpty()) alivePlayers.add(name);
                            }
                        }

                        context.getSource().sendSuccess(() ->
                            Component.literal("§a§lSNIFFERS ALIVE §7(" + alivePlayers.size() + ")"), false);

                        if (alivePlayers.isEmpty()) {
                            context.getSource().sendSuccess(() ->
                                Component.literal("§7No living Sniffers found."), false);
                        } else {
                            for (String name : alivePlayers) {
                                context.getSource().sendSuccess(() ->
                                    Component.literal("§a✔ §f" + name), false);
                            }
                        }

                        // The command result is the number of distinct owner names found.
                        return alivePlayers.size();
                    })
                )
        );

        event.getDispatcher().register(
            Commands.literal("sniffers")
                .then(Commands.literal("dead")
                    .requires(source -> source.hasPermission(2))
                    .executes(context -> {
                        MinecraftServer server = context.getSource().getServer();
                        Set<String> deadPlayers = new HashSet<>();

                        // Only online players are checked, since the flag is read from the live
                        // player list; eliminated players who are offline or banned do not appear.
                        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                            if (player.getPersistentData().getBoolean(GAME_OVER_TAG)) {
                                deadPlayers.add(player.getName().getString());
                            }
                        }

                        context.getSource().sendSuccess(() ->
                            Component.literal("§c§lSNIFFER PLAYERS ELIMINATED §7(" + deadPlayers.size() + ")"), false);

                        if (deadPlayers.isEmpty()) {
                            context.getSource().sendSuccess(() ->
                                Component.literal("§7No eliminated players found."), false);
                        } else {
                            for (String name : deadPlayers) {
                                context.getSource().sendSuccess(() ->
                                    Component.literal("§c✖ §f" + name), false);
                            }
                        }

                        return deadPlayers.size();
                    })
                )
        );
    }

    private static void giveStarterKit(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel serverLevel))
            return;

        // Previous Sniffers owned by this player are removed across all levels before a new one is
        // made.
        removeOwnedSniffers(player.server, player.getUUID());

        Sniffer sniffer = EntityType.SNIFFER.create(serverLevel);
        if (sniffer != null) {
            // If no safe spot exists within 16 blocks, the fallback is two blocks along +X at the
            // player's height, which is not tested for safety.
            BlockPos spawnPos = findSafePosition(serverLevel, player.blockPosition());
            if (spawnPos == null)
                spawnPos = player.blockPosition().offset(2, 0, 0);

            // Adding 0.5 centres the Sniffer on the block; it faces the player's yaw with zero
            // pitch.
            sniffer.moveTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, player.getYRot(), 0);
            // The tags are written before addFreshEntity, so the Sniffer already carries its owner
            // by its first tick.
            sniffer.getPersistentData().putString(OWNER_TAG, player.getUUID().toString());
            sniffer.getPersistentData().putString(OWNER_NAME_TAG, player.getName().getString());

            updateSnifferName(sniffer, player.getName().getString());

            if (serverLevel.addFreshEntity(sniffer)) {
                // The leash is attached only if the entity was added; the true flag sends the
                // leash update to clients.
                sniffer.setLeashedTo(player, true);
            }
        }

        // The kit flag is set even if the Sniffer could not be created or added.
        player.getPersistentData().putBoolean(GIVEN_TAG, true);
        player.sendSystemMessage(Component.literal("§aYou received the Sniffer Survival starter kit!"));
    }

    private static void updateSnifferName(Sniffer sniffer, String ownerName) {
        if (ownerName == null || ownerName.isEmpty())
            ownerName = "Sniffer";

        // Health is rounded up: 13.2 becomes 14, giving a name such as "Alex §c❤ 14".
        int health = (int) Math.ceil(sniffer.getHealth());
        Component newName = Component.literal(ownerName + " §c❤ " + health);

        // Setting the name only when the text differs means it is rewritten only when the owner
        // name or rounded health changes, not on every tick.
        if (!newName.equals(sniffer.getCustomName())) {
            sniffer.setCustomName(newName);
        }

        sniffer.setCustomNameVisible(true);
    }

    @SubscribeEvent
    public static void onSnifferHealthUpdate(EntityTickEvent.Post event) {
        // Runs for every entity tick; anything that is not a living Sniffer is skipped straight
        // away.
        if (!(event.getEntity() instanceof Sniffer sniffer) || !sniffer.isAlive())
            return;

        String ownerUUID = sniffer.getPersistentData().getString(OWNER_TAG);
        // Untagged Sniffers keep their own names.
        if (ownerUUID.isEmpty()) return;

        String ownerName = sniffer.getPersistentData().getString(OWNER_NAME_TAG);

        if (sniffer.level() instanceof ServerLevel serverLevel) {
            try {
                // getPlayer returns null when the owner is offline, and the cached name from the
                // tag is then used.
                ServerPlayer ownerPlayer = serverLevel.getServer().getPlayerList().getPlayer(UUID.fromString(ownerUUID));
                if (ownerPlayer != null) {
                    ownerName = ownerPlayer.getName().getString();
                    sniffer.getPersistentData().putString(OWNER_NAME_TAG, ownerName);
                }
            } catch (IllegalArgumentException ignored) {
                return;
            }
        }

        updateSnifferName(sniffer, ownerName);
    }

    @SubscribeEvent
    public static void onPlayerTetherTick(EntityTickEvent.Post event) {
        // Runs for every entity tick; only living, non-spectator server players continue.
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.isAlive() || player.isSpectator())
            return;

        if (player.getPersistentData().getBoolean(GAME_OVER_TAG))
            return;

        Sniffer sniffer = null;
        ServerLevel snifferLevel = null;

        // The first level, in server iteration order, that holds a living Sniffer owned by this
        // player wins.
        for (ServerLevel level : player.server.getAllLevels()) {
            Sniffer found = findOwnedSniffer(level, player.getUUID());
            if (found != null && found.isAlive()) {
                sniffer = found;
                snifferLevel = level;
                break;
            }
        }

        if (sniffer == null || snifferLevel == null)
            return;

        // No pull across dimensions; the player must be in the same level as the Sniffer.
        if (player.level() != snifferLevel)
            return;

        // Example: at distance 7 nothing happens, at 10 the weaker pull applies, and at 15 the
        // stronger one applies.
        double distance = player.distanceTo(sniffer);

        if (distance <= MAX_TETHER_DISTANCE)
            return;

        // Pull the player back towards the sniffer, harder when far away
        Vec3 direction = sniffer.position().subtract(player.position()).normalize();
        // The direction is a unit vector, so each tick adds exactly 0.18 or 0.32 blocks per tick
        // of velocity toward the Sniffer, and repeated ticks build on each other.
        double pullStrength = distance > STRONG_PULL_DISTANCE ? 0.32 : 0.18;

        Vec3 pull = new Vec3(
            direction.x * pullStrength,
            direction.y * pullStrength,
            direction.z * pullStrength
        );

        // The pull is added to the current motion rather than replacing it, so the player can
        // still move but is dragged back.
        player.setDeltaMovement(player.getDeltaMovement().add(pull));
        // Marking the player sends the changed velocity to the client, which otherwise controls
        // the player's own movement.
        player.hurtMarked = true;
    }

    private static BlockPos findSafePosition(ServerLevel level, BlockPos center) {
        // Searches square rings of radius 1 to 16 around the centre, so the centre column itself
        // is never tried. Within each ring, heights are tried from 3 above down to 5 below, so a
        // higher spot in a nearer ring wins. Ring r holds 8r columns, giving 1088 columns and 9792
        // candidates in total.
        for (int radius = 1; radius <= 16; radius++) {
            for (int y = 3; y >= -5; y--) {
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        // Only check the outer ring of the current radius
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != radius)
                            continue;

                        BlockPos feetPos = center.offset(dx, y, dz);
                        BlockPos groundPos = feetPos.below();

                        // The block under the feet needs a solid top face.
                        if (!level.getBlockState(groundPos).isFaceSturdy(level, groundPos, Direction.UP))
                            continue;

                        boolean clear = true;

                        // The feet and head blocks must both have no collision shape and no fluid.
                        for (int i = 0; i < 2; i++) {
                            BlockPos checkPos = feetPos.above(i);
                            if (!level.getBlockState(checkPos).getCollisionShape(level, checkPos).isEmpty()
                                    || !level.getFluidState(checkPos).isEmpty()) {
                                clear = false;
                                break;
                            }
                        }

                        if (clear)
                            return feetPos;
                    }
                }
            }
        }

        // Null means no ring up to radius 16 held a qualifying spot; callers handle it by falling
        // back or refusing.
        return null;
    }

    private static Sniffer findOwnedSniffer(ServerLevel level, UUID ownerUUID) {
        String owner = ownerUUID.toString();

        // Matches the exact owner UUID string and returns the first living match in this level, or
        // null.
        for (Sniffer sniffer : level.getEntities(EntityType.SNIFFER,
                s -> owner.equals(s.getPersistentData().getString(OWNER_TAG)))) {
            if (sniffer.isAlive()) return sniffer;
        }

        return null;
    }

    private static void removeOwnedSniffers(MinecraftServer server, UUID ownerUUID) {
        String owner = ownerUUID.toString();

        for (ServerLevel level : server.getAllLevels()) {
            for (Sniffer sniffer : level.getEntities(EntityType.SNIFFER,
                    s -> owner.equals(s.getPersistentData().getString(OWNER_TAG)))) {
                // discard removes the entity without dying, so onEntityDeath is not triggered and
                // the owner is not eliminated by a reset.
                sniffer.discard();
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;

        // Eliminated players are put back into spectator on every respawn.
        if (player.getPersistentData().getBoolean(GAME_OVER_TAG)) {
            player.setGameMode(GameType.SPECTATOR);
            return;
        }

        Sniffer sniffer = null;
        ServerLevel snifferLevel = null;

        for (ServerLevel level : player.server.getAllLevels()) {
            Sniffer found = findOwnedSniffer(level, player.getUUID());
            // findOwnedSniffer already returns only living Sniffers, so no extra alive check is
            // needed here.
            if (found != null) {
                sniffer = found;
                snifferLevel = level;
                break;
            }
        }

        if (sniffer == null || snifferLevel == null) {
            player.sendSystemMessage(Component.literal("§cNo living Sniffer found!"));
            return;
        }

        // The safe spot is searched around the Sniffer, not the player's normal spawn point.
        BlockPos spawnPos = findSafePosition(snifferLevel, sniffer.blockPosition());
        if (spawnPos == null) {
            // On failure the player stays at the normal respawn point.
            player.sendSystemMessage(Component.literal("§cNo safe location near your Sniffer was found."));
            return;
        }

        // An empty flag set means absolute coordinates; the player's facing is kept.
        player.teleportTo(
            snifferLevel,
            spawnPos.getX() + 0.5,
            spawnPos.getY(),
            spawnPos.getZ() + 0.5,
            Set.of(),
            player.getYRot(),
            player.getXRot()
        );

        String ownerName = player.getName().getString();
        // The cached owner name is refreshed in case the player's name changed.
        sniffer.getPersistentData().putString(OWNER_NAME_TAG, ownerName);
        updateSnifferName(sniffer, ownerName);

        // The respawned player is a new entity, so the Sniffer is leashed to it again.
        sniffer.setLeashedTo(player, true);

        player.sendSystemMessage(Component.literal("§aYou respawned safely beside your Sniffer!"));
    }

    @SubscribeEvent
    public static void onSnifferDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Sniffer sniffer))
            return;

        // getEntity is the responsible entity, so arrows shot by a player count as that player's
        // attack; damage with no player behind it passes through.
        if (!(event.getSource().getEntity() instanceof Player player))
            return;

        String owner = sniffer.getPersistentData().getString(OWNER_TAG);
        // The owner may hurt their own Sniffer, and untagged Sniffers can be hurt by anyone; only
        // other players are blocked.
        if (!owner.isEmpty() && !owner.equals(player.getUUID().toString())) {
            event.setCanceled(true);
            player.sendSystemMessage(Component.literal("You cannot harm other Sniffers."));
        }
    }

    @SubscribeEvent
    public static void onSnifferInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Sniffer sniffer))
            return;

        String owner = sniffer.getPersistentData().getString(OWNER_TAG);
        if (owner.isEmpty()) return;

        Player player = event.getEntity();
        // Only the owner holding a lead gets through, and that re-leashes the Sniffer to them.
        if (owner.equals(player.getUUID().toString()) && player.getItemInHand(event.getHand()).is(Items.LEAD)) {
            if (player instanceof ServerPlayer serverPlayer) {
                sniffer.setLeashedTo(serverPlayer, true);
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
            }
            // On the client side the owner's lead interaction returns without cancelling.
            return;
        }

        // Every other interaction with an owned Sniffer is cancelled, including the owner's own
        // without a lead.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Sniffer sniffer))
            return;

        String owner = sniffer.getPersistentData().getString(OWNER_TAG);
        if (owner.isEmpty())
            return;

        UUID ownerUUID;
        try {
            // A malformed owner tag ends the handler with no elimination.
            ownerUUID = UUID.fromString(owner);
        } catch (IllegalArgumentException ignored) {
            return;
        }

        MinecraftServer server = sniffer.getServer();
        if (server == null)
            return;

        ServerPlayer ownerPlayer = server.getPlayerList().getPlayer(ownerUUID);
        // Name fallback order: the online owner's current name, then the cached tag, then the raw
        // UUID string.
        String playerName = ownerPlayer != null
            ? ownerPlayer.getName().getString()
            : sniffer.getPersistentData().getString(OWNER_NAME_TAG);

        if (playerName.isEmpty()) playerName = owner;

        if (ownerPlayer != null) {
            // The game-over flag is written only to an online owner.
            ownerPlayer.getPersistentData().putBoolean(GAME_OVER_TAG, true);
        }

        // Replace the sniffer's name in the death message with "<owner>'s Sniffer"
        String originalDisplayName = sniffer.getDisplayName().getString();
        String deathMessage = event.getSource().getLocalizedDeathMessage(sniffer).getString();
        String ownerSnifferName = playerName + "'s Sniffer";

        if (!originalDisplayName.isEmpty() && deathMessage.contains(originalDisplayName)) {
            deathMessage = deathMessage.replace(originalDisplayName, ownerSnifferName);
        } else {
            String defaultSnifferName = sniffer.getType().getDescription().getString();
            if (deathMessage.contains(defaultSnifferName)) {
                deathMessage = deathMessage.replace(defaultSnifferName, ownerSnifferName);
            }
        }

        server.getPlayerList().broadcastSystemMessage(
            Component.literal("§c" + deathMessage),
            false
        );

        server.getPlayerList().broadcastSystemMessage(
            Component.literal("§c§l" + playerName + " §7has been eliminated from Sniffer Survival! 💀"),
            false
        );

        for (ServerPlayer onlinePlayer : server.getPlayerList().getPlayers()) {
            // Every online player hears the sound, played at full volume and normal pitch.
            onlinePlayer.playNotifySound(
                SoundEvents.WITHER_DEATH,
                SoundSource.MASTER,
                1.0F,
                1.0F
            );
        }

        if (server.isDedicatedServer()) {
            // On a dedicated server the owner is banned by name through a server-level command
            // source.
            String banCommand = "ban " + playerName + " Your Sniffer died - Sniffer Survival Game Over";
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), banCommand);
        } else if (ownerPlayer != null) {
            // In single player the owner is hit with 1000 generic damage instead. After death the
            // respawn handler switches them to spectator, because the clone handler keeps the
            // flag.
            ownerPlayer.hurt(sniffer.damageSources().generic(), 1000.0F);

            if (ownerPlayer.isAlive()) {
                // A player who survives the hit is switched to spectator at once.
                ownerPlayer.setGameMode(GameType.SPECTATOR);
            }

            ownerPlayer.sendSystemMessage(Component.literal("§4§lGAME OVER! §cYour Sniffer has died."));
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Death and dimension changes create a new player entity, so both flags are copied from
        // the old one. Without this copy, an eliminated player would respawn in survival and get a
        // new kit on their next login.
        boolean gameOver = event.getOriginal().getPersistentData().getBoolean(GAME_OVER_TAG);
        boolean kitGiven = event.getOriginal().getPersistentData().getBoolean(GIVEN_TAG);

        event.getEntity().getPersistentData().putBoolean(GAME_OVER_TAG, gameOver);
        event.getEntity().getPersistentData().putBoolean(GIVEN_TAG, kitGiven);
    }

    public static void execute() {
    }
}
