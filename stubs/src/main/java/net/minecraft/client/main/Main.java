// Stand-in for Minecraft's client main: starts the integrated server and the client, loads the mods, joins as the local
// player (an operator) and reads input lines from standard input; with the argument "gametest" it runs the game tests instead.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

public final class Main {
    public static void main(String[] args) throws Exception {
        // Unlike Minecraft's client entry point, no window opens and launch options are not
        // parsed: with "gametest" the mods load as a dedicated server and the exit code is 0 only
        // when the test run returns 0; otherwise each standard-input line drives a headless
        // client.
        if (args.length > 0 && args[0].equals("gametest")) {
            ModLoader.load(Dist.DEDICATED_SERVER);
            MinecraftServer server = new MinecraftServer();
            server.start();
            System.exit(GameTestRunner.runAll(server) == 0 ? 0 : 1);
        }
        Minecraft minecraft = start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!handle(minecraft, line.strip())) break;
        }
        System.exit(0);
    }

    /** Starts the client and the integrated server with the mods loaded, and joins as the local player. */
    public static Minecraft start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Minecraft minecraft = new Minecraft();
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer();
        server.start();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player");
        // The player is made an operator outright, where Minecraft's singleplayer grants operator
        // commands only when cheats are allowed.
        server.op(profile);
        minecraft.join(server, profile);
        return minecraft;
    }

    /** Runs one input line, then one tick; false after quit. */
    public static boolean handle(Minecraft minecraft, String line) throws Exception {
        String[] words = line.split("\\s+");
        ServerPlayer player = minecraft.getConnection() == null ? null : minecraft.getConnection().serverPlayer();
        MinecraftServer server = player == null ? null : player.getServer();
        int ticks = 1;
        switch (words[0]) {
            case "key" -> minecraft.keyPress(keyCode(words[1]));
            case "click" -> {
                minecraft.shiftDown = words.length > 3 && words[3].equals("shift");
                if (minecraft.screen != null) minecraft.screen.mouseClicked(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
                minecraft.shiftDown = false;
            }
            case "type" -> {
                for (char c : line.substring(line.indexOf(' ') + 1).toCharArray()) if (minecraft.screen != null) minecraft.screen.charTyped(c, 0);
            }
            case "shot" -> {
                minecraft.render(words.length > 3 ? Integer.parseInt(words[2]) : -1, words.length > 3 ? Integer.parseInt(words[3]) : -1).save(Path.of(words[1]));
                System.out.println("Saved " + words[1]);
            }
            case "select" -> player.getInventory().selected = Integer.parseInt(words[1]);
            case "use" -> {
                BlockPos pos = position(words);
                BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(0, .5, 0), Direction.UP, pos, false);
                System.out.println("use: " + player.getItemInHand(InteractionHand.MAIN_HAND).useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit)));
            }
            case "break" -> System.out.println("break: " + player.gameMode.destroyBlock(position(words)));
            case "respawn" -> server.getPlayerList().respawn(player);
            case "inv" -> {
                for (int i = 0; i < 36; i++) {
                    ItemStack stack = player.getInventory().getItem(i);
                    if (!stack.isEmpty()) System.out.println((i == player.getInventory().selected ? "*" : " ") + "slot " + i + ": " + stack + " " + stack.getHoverName().getString());
                }
            }
            case "tick" -> ticks = Integer.parseInt(words[1]);
            case "quit" -> minecraft.disconnect();
            default -> {
                if (line.startsWith("/")) minecraft.getConnection().sendCommand(line.substring(1));
                else if (!line.isEmpty()) System.out.println("Unknown input: " + line);
            }
        }
        // Ticks run only here, once or more per input line, server before client on one thread,
        // instead of Minecraft's timed ticks on separate threads.
        for (int i = 0; i < ticks; i++) {
            if (server != null) server.tickServer();
            minecraft.tick();
        }
        return !words[0].equals("quit");
    }

    private static BlockPos position(String[] words) { return new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])); }

    /** GLFW's codes: letters and digits are their ASCII upper case. */
    private static int keyCode(String name) {
        return switch (name.toUpperCase()) {
            case "ESCAPE" -> 256;
            case "ENTER" -> 257;
            case "BACKSPACE" -> 259;
            default -> name.toUpperCase().charAt(0);
        };
    }
}
