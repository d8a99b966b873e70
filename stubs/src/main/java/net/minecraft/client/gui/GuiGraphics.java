// Stand-in for Minecraft's GuiGraphics: paints fills, text, item cells and tooltips onto an image (twice the GUI size) that can be saved as PNG.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private static final int SCALE = 2;
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final int width, height;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
        image = new BufferedImage(width * SCALE, height * SCALE, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.scale(SCALE, SCALE);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** A colour without alpha is drawn opaque. Returns the x after the text. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        graphics.setFont(font.awt);
        if (dropShadow) {
            graphics.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true));
            graphics.drawString(text, x + 1, y + 8);
        }
        graphics.setColor(new Color(color, true));
        graphics.drawString(text, x, y + 7);
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) { drawString(font, text, centerX - font.width(text) / 2, y, color, true); }

    /** Items have no art here: each is a blank 16 px placeholder, tinted by its id. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        fill(x, y, x + 16, y + 16, 0xFF000000 | stack.getItem().toString().hashCode() & 0x7F7F7F);
        fill(x + 1, y + 1, x + 15, y + 15, 0x40FFFFFF);
    }

    /** The tooltip sits right of the mouse, moved to stay on screen; the first line is the title. */
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        int w = lines.stream().mapToInt(line -> font.width(line.getString())).max().orElse(0), h = lines.size() * 10;
        int x = mouseX + 12 + w + 4 > width ? Math.max(4, mouseX - 16 - w) : mouseX + 12;
        int y = Math.max(4, Math.min(mouseY - 12, height - h - 4));
        fill(x - 4, y - 4, x + w + 4, y + h + 2, 0xF0100010);
        fill(x - 3, y - 3, x + w + 3, y + h + 1, 0xFF2A0B5C);
        fill(x - 2, y - 2, x + w + 2, y + h, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) drawString(font, lines.get(i).getString(), x, y + i * 10, i == 0 ? 0xFFFFFF : 0xAAAAAA, true);
    }

    public void save(Path path) throws IOException { ImageIO.write(image, "png", path.toFile()); }
}
