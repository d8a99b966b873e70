// Stand-in for Minecraft's EditBox: a one-line text field; typing appends, Backspace deletes, and each change reaches the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); this.font = font; }

    /**
     * Unlike Minecraft's, lowering the limit here leaves a longer current value as it is.
     */
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    @Override public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Only Backspace edits, always at the end; there is no cursor, selection, Delete or arrow
        // keys as in Minecraft.
        if (!isFocused() || key != 259 || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override public boolean charTyped(char character, int modifiers) {
        if (!isFocused() || character < ' ' || value.length() >= maxLength) return false;
        setValue(value + character);
        return true;
    }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        boolean showHint = value.isEmpty() && hint != null && !isFocused();
        String text = showHint ? hint.getString() : value + (isFocused() ? "_" : "");
        graphics.drawString(font, font.plainSubstrByWidth(text, width - 8), x + 4, y + (height - 8) / 2, showHint ? 0x707070 : 0xE0E0E0, true);
    }
}
