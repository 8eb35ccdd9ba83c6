package net.mcreator.sniffersurvival;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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

// Each job through the mod as the loader and the stand-in host join it.
class SnifferSurvivalTest {
    static final String GAME_OVER = "SnifferSurvivalGameOver";
    MinecraftServer server;
    ServerPlayer steve;
    ServerPlayer alex;

    @BeforeAll
    static void load() throws Exception {
        ModLoader.load();
    }

    @BeforeEach
    void start() {
        start(true);
    }

    void start(boolean dedicated) {
        server = new MinecraftServer(dedicated);
        steve = login("Steve");
        alex = login("Alex");
    }

    ServerPlayer login(String name) {
        ServerPlayer player = new ServerPlayer(server, name);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    ServerLevel level(int index) {
        return server.getAllLevels().get(index);
    }

    // The player's Sniffers in every level, dead or alive.
    List<Sniffer> sniffers(ServerPlayer player) {
        return server.getAllLevels().stream().flatMap(level -> level.getEntities(EntityType.SNIFFER,
            s -> s.getPersistentData().getString("SnifferSurvivalOwner").equals(player.getUUID().toString())).stream()).toList();
    }

    Sniffer sniffer(ServerPlayer player) {
        return sniffers(player).get(0);
    }

    Sniffer wild() {
        Sniffer wild = EntityType.SNIFFER.create(level(0));
        level(0).addFreshEntity(wild);
        return wild;
    }

    static void kill(Sniffer sniffer) {
        sniffer.hurt(sniffer.damageSources().generic(), 99);
    }

    List<String> run(CommandSourceStack source, String line) {
        server.getCommands().performPrefixedCommand(source, line);
        return source.messages.stream().map(m -> m.getString()).toList();
    }

    List<String> console(String line) {
        return run(server.createCommandSourceStack(), line);
    }

    static String last(ServerPlayer player) {
        return player.messages.get(player.messages.size() - 1).getString();
    }

    @Test
    void reset() {
        start(false);
        kill(sniffer(steve));
        steve = server.getPlayerList().respawn(steve);
        assertEquals(List.of("§aSniffer Survival reset for Steve."), console("snifferreset Steve"));
        assertFalse(steve.isSpectator() || steve.getPersistentData().getBoolean(GAME_OVER));
        assertEquals(1, sniffers(steve).size());
        assertTrue(sniffer(steve).isAlive());
    }

    @Test
    void sniffersAlive() throws Exception {
        start(false);
        kill(sniffer(alex));
        steve.teleportTo(level(1), 0, 64, 0, Set.of(), 0, 0);
        console("snifferreset Steve");
        login("Bob");
        assertEquals(2, server.getCommands().getDispatcher().execute("sniffers alive", server.createCommandSourceStack()));
        assertEquals(Set.of("§a§lSNIFFERS ALIVE §7(2)", "§a✔ §fSteve", "§a✔ §fBob"), Set.copyOf(console("sniffers alive")));
    }

    @Test
    void sniffersDead() {
        start(false);
        kill(sniffer(alex));
        assertEquals(List.of("§c§lSNIFFER PLAYERS ELIMINATED §7(1)", "§c✖ §fAlex"), console("sniffers dead"));
    }

    @Test
    void commandRefusalsAndEmptyLists() {
        for (String line : List.of("snifferreset Alex", "sniffers alive", "/sniffers dead"))
            assertEquals(List.of("Unknown or incomplete command"), run(steve.createCommandSourceStack(), line));
        assertEquals(List.of("No player was found"), console("snifferreset Nobody"));
        assertEquals(List.of("Unknown or incomplete command"), console("sniffers"));
        assertEquals("§7No eliminated players found.", console("sniffers dead").get(1));
        sniffer(steve).discard();
        sniffer(alex).discard();
        assertEquals(List.of("§a§lSNIFFERS ALIVE §7(0)", "§7No living Sniffers found."), console("sniffers alive"));
    }

    @Test
    void starterKitAtFirstLoginOnly() {
        Sniffer sniffer = sniffer(steve);
        assertSame(steve, sniffer.getLeashHolder());
        assertEquals("Steve §c❤ 14", sniffer.getCustomName().getString());
        assertTrue(sniffer.isCustomNameVisible());
        assertEquals(new BlockPos(-1, 64, -1), sniffer.blockPosition());
        assertEquals("§aYou received the Sniffer Survival starter kit!", last(steve));
        server.getPlayerList().remove(steve);
        server.getPlayerList().placeNewPlayer(steve);
        assertEquals(1, sniffers(steve).size());
    }

    @Test
    void eliminatedLogin() {
        ServerPlayer bob = new ServerPlayer(server, "Bob");
        bob.getPersistentData().putBoolean(GAME_OVER, true);
        server.getPlayerList().placeNewPlayer(bob);
        assertTrue(bob.isSpectator());
        assertEquals("§c§lGAME OVER! §7Your Sniffer has died.", last(bob));
        assertEquals(0, sniffers(bob).size());
    }

    @Test
    void nameplate() {
        Sniffer sniffer = sniffer(steve);
        sniffer.getPersistentData().putString("SnifferSurvivalOwnerName", "Old");
        sniffer.hurt(sniffer.damageSources().generic(), 1.8F);
        Sniffer wild = wild();
        server.tick();
        assertEquals("Steve §c❤ 13", sniffer.getCustomName().getString());
        assertNull(wild.getCustomName());
    }

    // The x motion after the ticks with Steve at x (his Sniffer is at x = -0.5) and the change.
    double pull(double x, int ticks, Consumer<ServerPlayer> change) {
        start(true);
        steve.moveTo(x, 64, -0.5, 0, 0);
        change.accept(steve);
        for (int i = 0; i < ticks; i++)
            server.tick();
        return steve.getDeltaMovement().x;
    }

    @Test
    void tether() {
        assertEquals(-0.36, pull(9.5, 2, p -> { }), 1e-9);
        assertTrue(steve.hurtMarked);
    }

    @Test
    void tetherThresholdsAndWhoIsNotPulled() {
        assertEquals(0, pull(7.5, 1, p -> { }));
        assertEquals(-0.18, pull(11.5, 1, p -> { }), 1e-9);
        assertEquals(-0.32, pull(12.5, 1, p -> { }), 1e-9);
        assertEquals(0, pull(20, 1, p -> p.setGameMode(GameType.SPECTATOR)));
        assertEquals(0, pull(20, 1, p -> p.getPersistentData().putBoolean(GAME_OVER, true)));
        assertEquals(0, pull(20, 1, p -> p.teleportTo(level(1), 20, 64, -0.5, Set.of(), 0, 0)));
    }

    // Fills the box in the overworld.
    void fill(BlockState state, int x1, int y1, int z1, int x2, int y2, int z2) {
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++)
                    level(0).setBlock(new BlockPos(x, y, z), state, 3);
    }

    // Where Steve's Sniffer lands when he logs in at (0, 64, 0) beside a box filled with the state.
    BlockPos spot(BlockState state, int x1, int y1, int z1, int x2, int y2, int z2) {
        server = new MinecraftServer(true);
        fill(state, x1, y1, z1, x2, y2, z2);
        steve = login("Steve");
        return sniffer(steve).blockPosition();
    }

    @Test
    void safeSpotTakesTheNearestRingThenTheHighestClearGround() {
        assertEquals(new BlockPos(-1, 65, -1), spot(BlockState.STONE, -1, 64, -1, -1, 64, -1));
        assertEquals(new BlockPos(-1, 64, 0), spot(BlockState.WATER, -1, 64, -1, -1, 64, -1));
        assertEquals(new BlockPos(-2, 64, -2), spot(BlockState.STONE, -1, 64, -1, 1, 69, 1));
        fill(BlockState.WATER, -18, 64, -18, 16, 64, 16);
        assertEquals("§cNo safe location near your Sniffer was found.", last(server.getPlayerList().respawn(steve)));
    }

    @Test
    void respawnBesideTheLivingSniffer() {
        steve.teleportTo(level(1), 0, 64, 0, Set.of(), 0, 0);
        console("snifferreset Steve");
        Sniffer sniffer = sniffer(steve);
        sniffer.setCustomName(null);
        steve = server.getPlayerList().respawn(steve);
        assertSame(level(1), steve.level());
        assertEquals(new BlockPos(-2, 64, -2), steve.blockPosition());
        assertSame(steve, sniffer.getLeashHolder());
        assertEquals("Steve §c❤ 14", sniffer.getCustomName().getString());
        assertEquals("§aYou respawned safely beside your Sniffer!", last(steve));
        sniffer.discard();
        assertEquals("§cNo living Sniffer found!", last(server.getPlayerList().respawn(steve)));
    }

    @Test
    void flagsSurviveTheClone() {
        steve.getPersistentData().putBoolean(GAME_OVER, true);
        steve = server.getPlayerList().respawn(steve);
        assertTrue(steve.getPersistentData().getBoolean("SnifferSurvivalKitGiven"));
        assertTrue(steve.getPersistentData().getBoolean(GAME_OVER));
    }

    @Test
    void onlyOtherPlayersCannotHurtAnOwnedSniffer() {
        Sniffer sniffer = sniffer(steve);
        assertFalse(sniffer.hurt(new DamageSource(alex), 5));
        assertEquals("You cannot harm other Sniffers.", last(alex));
        for (DamageSource source : List.of(new DamageSource(steve), new DamageSource(sniffer(alex)), new DamageSource(null)))
            sniffer.hurt(source, 1);
        assertEquals(11, sniffer.getHealth());
        assertTrue(wild().hurt(new DamageSource(alex), 1));
    }

    @Test
    void onlyTheOwnersLeadReachesAnOwnedSniffer() {
        Sniffer sniffer = sniffer(steve);
        sniffer.setLeashedTo(null, true);
        alex.setItemInHand(InteractionHand.MAIN_HAND, Items.LEAD);
        steve.setItemInHand(InteractionHand.OFF_HAND, Items.LEAD);
        assertEquals(InteractionResult.PASS, alex.interactOn(sniffer, InteractionHand.MAIN_HAND));
        assertEquals(InteractionResult.PASS, steve.interactOn(sniffer, InteractionHand.MAIN_HAND));
        assertNull(sniffer.getLeashHolder());
        assertEquals(InteractionResult.SUCCESS, steve.interactOn(sniffer, InteractionHand.OFF_HAND));
        assertSame(steve, sniffer.getLeashHolder());
        assertEquals(InteractionResult.SUCCESS, alex.interactOn(wild(), InteractionHand.MAIN_HAND));
    }

    @Test
    void deathOnADedicatedServerBansTheOwner() {
        kill(sniffer(steve));
        assertEquals("§cSteve's Sniffer died", alex.messages.get(1).getString());
        assertEquals("§c§lSteve §7has been eliminated from Sniffer Survival! 💀", last(alex));
        assertEquals(List.of(SoundEvents.WITHER_DEATH), alex.sounds);
        assertTrue(steve.getPersistentData().getBoolean(GAME_OVER));
        assertEquals("Your Sniffer died - Sniffer Survival Game Over", server.getPlayerList().bans.get("Steve"));
        assertEquals(List.of(alex), server.getPlayerList().getPlayers());
    }

    @Test
    void deathElsewhereKillsTheOwner() {
        start(false);
        kill(sniffer(steve));
        assertFalse(steve.isAlive());
        assertEquals("§4§lGAME OVER! §cYour Sniffer has died.", last(steve));
        assertTrue(server.getPlayerList().bans.isEmpty());
        assertTrue(server.getPlayerList().respawn(steve).isSpectator());
    }

    @Test
    void deathWithTheOwnerOfflineOrOfAnUnownedSniffer() {
        server.getPlayerList().remove(steve);
        kill(sniffer(steve));
        assertEquals("§cSteve's Sniffer died", alex.messages.get(1).getString());
        assertFalse(steve.getPersistentData().getBoolean(GAME_OVER));
        assertTrue(server.getPlayerList().bans.containsKey("Steve"));
        kill(wild());
        assertEquals(3, alex.messages.size());
        assertEquals(1, server.getPlayerList().bans.size());
    }
}
