/*
 * Checks the mod end to end. Mods load once for the class, and before each test a fresh dedicated
 * server is built with Steve and then Alex logged in. Each test acts through the calls a server
 * makes (logins, respawns, damage, ticks, lead interactions and console commands). It then reads
 * back chat lines, sounds, bans, positions and the flags kept in persistent data. A player's
 * Sniffers are found by the owner UUID string stored in each Sniffer's persistent data, so a
 * Sniffer without that tag matches no player.
 */
package net.mcreator.sniffersurvival;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModLoader;

// Each job as the loader and the stand-in host run it.
class SnifferSurvivalTest {
    /**
     * Persistent-data key of the elimination flag; over() reads it, and some tests set it by hand
     * to stand for an earlier death.
     */
    static final String GAME_OVER = "SnifferSurvivalGameOver";
    /**
     * These fields are reassigned by every start call, so a test that calls start or spot again
     * works on a new server with new players.
     */
    MinecraftServer server;
    ServerLevel overworld;
    PlayerList players;
    ServerPlayer steve;
    ServerPlayer alex;

    @BeforeAll
    static void load() throws Exception {
        ModLoader.load();
    }

    @BeforeEach
    void start() {
        // Servers are dedicated by default, where a Sniffer's death is expected to ban its owner;
        // tests needing the non-dedicated path call start(false) again.
        start(true);
    }

    void start(boolean dedicated) {
        server = new MinecraftServer(dedicated);
        // Index 0 is the level players spawn in; index 1 is where toNether sends them.
        overworld = server.getAllLevels().get(0);
        players = server.getPlayerList();
        // Tests assume both players already own a Sniffer once these logins return.
        steve = login("Steve");
        alex = login("Alex");
    }

    ServerPlayer login(String name) {
        ServerPlayer player = new ServerPlayer(server, name);
        players.placeNewPlayer(player);
        return player;
    }

    // The player's Sniffers in every level, dead or alive.
    List<Sniffer> sniffers(ServerPlayer player) {
        return server.getAllLevels().stream().flatMap(level -> level.getEntities(EntityType.SNIFFER,
            s -> s.getPersistentData().getString("SnifferSurvivalOwner").equals(player.getUUID().toString())).stream()).toList();
    }

    Sniffer sniffer(ServerPlayer player) {
        // Throws IndexOutOfBoundsException when the player owns no Sniffer.
        return sniffers(player).get(0);
    }

    Sniffer wild() {
        // Added with no owner tag, so no player's sniffers() list includes it.
        Sniffer wild = EntityType.SNIFFER.create(overworld);
        overworld.addFreshEntity(wild);
        return wild;
    }

    void kill(Sniffer sniffer) {
        // 99 damage from no entity, far above the 14 health the nameplates show, so one hit kills.
        sniffer.hurt(new DamageSource(null), 99);
    }

    void toNether(ServerPlayer player) {
        // Moves the player into the second level at (20, 64, -0.5), away from the overworld
        // Sniffers.
        player.teleportTo(server.getAllLevels().get(1), 20, 64, -0.5, Set.of(), 0, 0);
    }

    // What a source of that permission (the console has 4) is told.
    List<String> run(int permission, String line) {
        // A new source per call, so the returned lines hold only this command's output; syntax
        // errors come back as lines too, because performPrefixedCommand catches them.
        CommandSourceStack source = new CommandSourceStack(server, permission);
        server.getCommands().performPrefixedCommand(source, line);
        return source.messages.stream().map(m -> m.getString()).toList();
    }

    boolean over(ServerPlayer player) {
        // A player who was never flagged reads as false.
        return player.getPersistentData().getBoolean(GAME_OVER);
    }

    String last(ServerPlayer player) {
        // The latest chat line the player got; throws if there is none.
        return player.messages.get(player.messages.size() - 1).getString();
    }

    @Test
    void reset() {
        // Non-dedicated, so Steve is expected to stay online after the kill and the reset can find
        // him by name.
        start(false);
        kill(sniffer(steve));
        // Respawn returns a new player object, so steve must be reassigned before it is checked.
        steve = players.respawn(steve);
        assertEquals(List.of("§aSniffer Survival reset for Steve."), run(4, "snifferreset Steve"));
        assertFalse(steve.isSpectator() || over(steve));
        assertTrue(sniffers(steve).size() == 1 && sniffer(steve).isAlive());
    }

    @Test
    void sniffersAlive() {
        kill(sniffer(alex));
        toNether(steve);
        run(4, "snifferreset Steve");
        login("Bob");
        // Returns 2: Steve and Bob are listed, while Alex's Sniffer was killed.
        assertEquals(2, server.getCommands().getDispatcher().execute("sniffers alive", server.createCommandSourceStack()));
        // Compared as sets, so the order of the lines does not matter.
        assertEquals(Set.of("§a§lSNIFFERS ALIVE §7(2)", "§a✔ §fSteve", "§a✔ §fBob"), Set.copyOf(run(4, "sniffers alive")));
    }

    @Test
    void sniffersDead() {
        start(false);
        kill(sniffer(alex));
        assertEquals(List.of("§c§lSNIFFER PLAYERS ELIMINATED §7(1)", "§c✖ §fAlex"), run(4, "sniffers dead"));
    }

    @Test
    void commandRefusalsAndEmptyLists() {
        // Permission 0 is too low for these commands, so each line fails as if the command did not
        // exist, with or without a leading slash.
        for (String line : List.of("snifferreset Alex", "sniffers alive", "/sniffers dead", "sniffers"))
            assertEquals(List.of("Unknown or incomplete command"), run(0, line));
        assertEquals(List.of("No player was found"), run(4, "snifferreset Nobody"));
        // Index 1, after the heading line.
        assertEquals("§7No eliminated players found.", run(4, "sniffers dead").get(1));
        // Discarding takes both Sniffers out of their levels, leaving none alive.
        sniffer(steve).discard();
        sniffer(alex).discard();
        assertEquals("§7No living Sniffers found.", run(4, "sniffers alive").get(1));
    }

    @Test
    void starterKitAtFirstLoginOnly() {
        Sniffer sniffer = sniffer(steve);
        // The kit is expected to leash the Sniffer to Steve, name it with its 14 health and put it
        // at block (-1, 64, -1), beside the spawn at (0.5, 64, 0.5).
        assertSame(steve, sniffer.getLeashHolder());
        assertEquals("Steve §c❤ 14", sniffer.getCustomName().getString());
        assertTrue(sniffer.customNameVisible);
        assertEquals(new BlockPos(-1, 64, -1), sniffer.blockPosition());
        assertEquals("§aYou received the Sniffer Survival starter kit!", last(steve));
        // Logging out and back in keeps the same player object and its flags, so no second Sniffer
        // may appear.
        players.remove(steve);
        players.placeNewPlayer(steve);
        assertEquals(1, sniffers(steve).size());
    }

    @Test
    void eliminatedLogin() {
        ServerPlayer bob = new ServerPlayer(server, "Bob");
        // Flagged before the first login, as for a player eliminated in an earlier session.
        bob.getPersistentData().putBoolean(GAME_OVER, true);
        players.placeNewPlayer(bob);
        assertTrue(bob.isSpectator() && sniffers(bob).isEmpty());
        assertEquals("§c§lGAME OVER! §7Your Sniffer has died.", last(bob));
    }

    @Test
    void nameplate() {
        Sniffer sniffer = sniffer(steve);
        // A stale stored owner name; the plate must still read Steve.
        sniffer.getPersistentData().putString("SnifferSurvivalOwnerName", "Old");
        // From 14 health, 1.8 damage leaves 12.2, which the plate is expected to show as 13.
        sniffer.hurt(new DamageSource(null), 1.8F);
        // An unowned Sniffer added here is expected to stay unnamed after the tick.
        Sniffer wild = wild();
        server.tick();
        assertEquals("Steve §c❤ 13", sniffer.getCustomName().getString());
        assertNull(wild.getCustomName());
    }

    // Steve's x motion after a tick at x (his Sniffer is at x = -0.5).
    double pull(double x) {
        // On the Sniffer's row the distance is x + 0.5, so 10 blocks at x = 9.5.
        steve.moveTo(x, 64, -0.5, 0, 0);
        server.tick();
        return steve.getDeltaMovement().x;
    }

    @Test
    void tether() {
        // The first tick's result is dropped; the assertion reads the second tick at the same
        // spot, 10 blocks out.
        pull(9.5);
        assertEquals(-0.36, pull(9.5), 1e-9);
        assertTrue(steve.hurtMarked);
    }

    @Test
    void tetherThresholdsAndWhoIsNotPulled() {
        // At 8 blocks there is no pull, at 12 the x motion is expected to be -0.18, and at 13 it
        // is -0.5.
        assertEquals(0, pull(7.5));
        assertEquals(-0.18, pull(11.5), 1e-9);
        assertEquals(-0.5, pull(12.5), 1e-9);
        // A spectator 20.5 blocks away reads the same -0.5 as after the 13-block tick, and so does
        // an eliminated player below.
        steve.setGameMode(GameType.SPECTATOR);
        assertEquals(-0.5, pull(20), 1e-9);
        steve.setGameMode(GameType.SURVIVAL);
        steve.getPersistentData().putBoolean(GAME_OVER, true);
        assertEquals(-0.5, pull(20), 1e-9);
        // Alex is in the second level while his Sniffer is in the overworld, and his x motion is
        // expected to stay 0.
        toNether(alex);
        server.tick();
        assertEquals(0, alex.getDeltaMovement().x);
    }

    // Where Bob's Sniffer lands on a new server with the block at (x, 64, z).
    BlockPos spot(BlockState state, int x, int z) {
        // A fresh server each call, so blocks set by earlier calls do not carry over; Steve and
        // Alex log in before Bob.
        start();
        overworld.setBlock(new BlockPos(x, 64, z), state, 3);
        return sniffer(login("Bob")).blockPosition();
    }

    @Test
    void safeSpotTakesTheNearestRingThenTheHighestClearGround() {
        // Stone on the default spot lifts the Sniffer onto it at y 65. Water there moves it to
        // (-1, 64, 0). Stone at (-2, -2) leaves (-1, 64, -1) unchanged.
        assertEquals(new BlockPos(-1, 65, -1), spot(BlockState.STONE, -1, -1));
        assertEquals(new BlockPos(-1, 64, 0), spot(BlockState.WATER, -1, -1));
        assertEquals(new BlockPos(-1, 64, -1), spot(BlockState.STONE, -2, -2));
        // Floods 33 by 33 blocks with x and z from -17 to 15 (i = 0 gives (-17, -17), i = 1088
        // gives (15, 15)), on the server the third spot call built, so no dry spot is left for
        // Steve's respawn.
        for (int i = 0; i < 33 * 33; i++)
            overworld.setBlock(new BlockPos(i / 33 - 17, 64, i % 33 - 17), BlockState.WATER, 3);
        assertEquals("§cNo safe location near your Sniffer was found.", last(players.respawn(steve)));
    }

    @Test
    void respawnBesideTheLivingSniffer() {
        toNether(steve);
        run(4, "snifferreset Steve");
        Sniffer sniffer = sniffer(steve);
        // Cleared so the check below shows the respawn writes the nameplate again.
        sniffer.setCustomName(null);
        steve = players.respawn(steve);
        assertSame(sniffer.level(), steve.level());
        // Expected beside the Sniffer in its level, not at the overworld spawn where respawn first
        // puts him.
        assertEquals(new BlockPos(18, 64, -3), steve.blockPosition());
        assertSame(steve, sniffer.getLeashHolder());
        assertEquals("Steve §c❤ 14", sniffer.getCustomName().getString());
        assertEquals("§aYou respawned safely beside your Sniffer!", last(steve));
        sniffer.discard();
        assertEquals("§cNo living Sniffer found!", last(players.respawn(steve)));
    }

    @Test
    void flagsSurviveTheClone() {
        // respawn builds a player with empty persistent data, so both flags are expected to be
        // carried over to it.
        steve.getPersistentData().putBoolean(GAME_OVER, true);
        steve = players.respawn(steve);
        assertTrue(steve.getPersistentData().getBoolean("SnifferSurvivalKitGiven") && over(steve));
    }

    @Test
    void onlyOtherPlayersCannotHurtAnOwnedSniffer() {
        Sniffer sniffer = sniffer(steve);
        // A hit from another player is refused (hurt returns false), and Alex is told why.
        assertFalse(sniffer.hurt(new DamageSource(alex), 5));
        assertEquals("You cannot harm other Sniffers.", last(alex));
        // Hits from the owner, from another player's Sniffer and from no entity each land: 14 - 3
        // = 11.
        for (DamageSource source : List.of(new DamageSource(steve), new DamageSource(sniffer(alex)), new DamageSource(null)))
            sniffer.hurt(source, 1);
        assertEquals(11, sniffer.getHealth());
        assertTrue(wild().hurt(new DamageSource(alex), 1));
    }

    @Test
    void onlyTheOwnersLeadReachesAnOwnedSniffer() {
        Sniffer sniffer = sniffer(steve);
        sniffer.setLeashedTo(null, true);
        alex.hands[0] = Items.LEAD;
        // Alex holds a lead but does not own this Sniffer, so it stays unleashed.
        alex.interactOn(sniffer, InteractionHand.MAIN_HAND);
        assertNull(sniffer.getLeashHolder());
        // hands[1] is the off hand, matching OFF_HAND below.
        steve.hands[1] = Items.LEAD;
        assertEquals(InteractionResult.SUCCESS, steve.interactOn(sniffer, InteractionHand.OFF_HAND));
        assertSame(steve, sniffer.getLeashHolder());
        assertEquals(InteractionResult.SUCCESS, alex.interactOn(wild(), InteractionHand.MAIN_HAND));
    }

    @Test
    void deathBansTheOwnerOnADedicatedServerAndKillsThemElsewhere() {
        kill(sniffer(steve));
        assertEquals("§cSteve's Sniffer died", alex.messages.get(1).getString());
        assertEquals("§c§lSteve §7has been eliminated from Sniffer Survival! 💀", last(alex));
        // Exactly one sound reaches Alex, the wither death.
        assertEquals(List.of(SoundEvents.WITHER_DEATH), alex.sounds);
        assertTrue(over(steve));
        assertEquals("Your Sniffer died - Sniffer Survival Game Over", players.bans.get("Steve"));
        // Rebuilt as non-dedicated: the owner is expected to be killed rather than banned, and to
        // respawn as a spectator.
        start(false);
        kill(sniffer(steve));
        assertFalse(steve.isAlive());
        assertEquals("§4§lGAME OVER! §cYour Sniffer has died.", last(steve));
        assertTrue(players.bans.isEmpty() && players.respawn(steve).isSpectator());
    }

    @Test
    void deathWithTheOwnerOfflineOrOfAnUnownedSniffer() {
        // Steve is offline when his Sniffer dies. Alex still gets the death line, the removed
        // player object stays unflagged, and a ban by name is still expected.
        players.remove(steve);
        kill(sniffer(steve));
        assertEquals("§cSteve's Sniffer died", alex.messages.get(1).getString());
        assertFalse(over(steve));
        // An unowned Sniffer's death must add no ban.
        kill(wild());
        assertEquals(3, alex.messages.size());
        assertEquals(Set.of("Steve"), players.bans.keySet());
    }
}
