// Stand-in for Minecraft's AbstractWidget: a rectangle with a message that takes clicks, keys and characters.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x, y, width, height;
    private Component message;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) { this.x = x; this.y = y; this.width = width; this.height = height; this.message = message; }

    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }

    public boolean isMouseOver(double mouseX, double mouseY) { return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height; }

    /** Only the left button clicks a widget. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Minecraft also requires the widget to be active and visible and plays a click sound;
        // this stub does neither.
        if (button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    protected void onClick(double mouseX, double mouseY) {}

    public boolean keyPressed(int key, int scanCode, int modifiers) { return false; }

    public boolean charTyped(char character, int modifiers) { return false; }

    public abstract void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
