package com.dralera.donuteconomy;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** The one game of the test run, started as the player starts it, with input lines fed as the player types them. */
final class Game {
    static final Path CONFIG = Path.of("config", "donut_economy_prices.txt");
    static final Minecraft MINECRAFT;
    static final MinecraftServer SERVER;
    static final GameProfile PROFILE;

    static {
        try {
            if (Files.exists(CONFIG.getParent())) try (Stream<Path> files = Files.walk(CONFIG.getParent())) { for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p); }
            MINECRAFT = Main.start();
            SERVER = player().getServer();
            PROFILE = player().getGameProfile();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    static void input(String... lines) {
        try {
            for (String line : lines) Main.handle(MINECRAFT, line);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static ServerPlayer player() { return MINECRAFT.getConnection().serverPlayer(); }

    static long balance() { return player().getPersistentData().getLong("donut_economy:balance_cents"); }

    /** An empty inventory with the first slot selected, and the given balance. */
    static void reset(long balance) {
        player().getInventory().clearContent();
        player().getInventory().selected = 0;
        player().getPersistentData().putLong("donut_economy:balance_cents", balance);
    }

    static void hold(ItemStack stack) { player().getInventory().setItem(player().getInventory().selected, stack); }

    static ItemStack slot(int slot) { return player().getInventory().getItem(slot); }

    /** The last chat line the player saw. */
    static String lastChat() { return MINECRAFT.chat.isEmpty() ? "" : MINECRAFT.chat.getLast().getString(); }

    /** Connected again, with the default price config reloaded. */
    static void defaultConfig() {
        ready();
        try {
            Files.deleteIfExists(CONFIG);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        input("/eco reload");
    }

    /** Writes the price config and reloads it as an operator does. */
    static void config(String text) {
        try {
            Files.writeString(CONFIG, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        input("/eco reload");
    }

    /** Connected, no screen open, and the client's price table filled. */
    static void ready() {
        if (MINECRAFT.getConnection() == null) join();
        if (MINECRAFT.screen != null) MINECRAFT.setScreen(null);
        if (EconomyPrices.clientPrices().isEmpty()) input("/eco reload");
    }

    static void leave() { input("quit"); }

    static void join() { MINECRAFT.join(SERVER, PROFILE); input("tick 1"); }
}
