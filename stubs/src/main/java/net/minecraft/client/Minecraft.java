// Stand-in for Minecraft's client: the connection to the integrated server, the open screen, options, font, input, ticks, frames and chat.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    /** The GUI-scaled size of the window. */
    public static final int GUI_WIDTH = 480, GUI_HEIGHT = 360;
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    /** The messages the chat shows. */
    public final List<Component> chat = new ArrayList<>();
    public Screen screen;
    public LocalPlayer player;
    public boolean shiftDown;
    private ClientPacketListener connection;

    public Minecraft() { instance = this; }

    public static Minecraft getInstance() { return instance; }

    public ClientPacketListener getConnection() { return connection; }

    /** Joins the integrated server as the given player. */
    public void join(MinecraftServer server, GameProfile profile) {
        player = new LocalPlayer(new Level(true, server.registryAccess()), profile);
        connection = new ClientPacketListener(server, profile.getId());
        ServerPlayer serverPlayer = server.getPlayerList().getPlayerForLogin(profile);
        serverPlayer.client = this;
        server.getPlayerList().placeNewPlayer(serverPlayer);
    }

    public void disconnect() {
        ServerPlayer serverPlayer = connection.serverPlayer();
        serverPlayer.client = null;
        serverPlayer.getServer().getPlayerList().remove(serverPlayer);
        setScreen(null);
        connection = null;
        player = null;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public void tick() { NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()); }

    /** A key press goes to the open screen, or else clicks each registered key mapping bound to that key. */
    public void keyPress(int key) {
        if (screen != null) screen.keyPressed(key, 0, 0);
        else for (KeyMapping mapping : options.keyMappings) mapping.press(key);
    }

    /** Paints one frame: the world's sky, the in-game GUI's event, then the open screen. */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        graphics.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF78A7FF);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    /** A system message reaches the chat, and the console, unless a listener cancels it. */
    public void receiveSystemMessage(Component message) {
        if (NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(message)).isCanceled()) return;
        chat.add(message);
        System.out.println("[CHAT] " + message.getString());
    }
}
