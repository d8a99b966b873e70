// Stand-in for Minecraft's Screen: widgets with mouse, key and typed-character input; Escape closes it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public abstract class Screen {
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {}

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        focused = null;
        init();
    }

    protected void init() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) { widgets.add(widget); return widget; }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (AbstractWidget widget : widgets) widget.render(graphics, mouseX, mouseY, partialTick);
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBlurredBackground(partialTick);
        graphics.fill(0, 0, width, height, 0x80000000);
    }

    /** The stand-in's painter has no blur. */
    protected void renderBlurredBackground(float partialTick) {}

    public boolean isPauseScreen() { return true; }

    /** The clicked widget takes the focus. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : widgets) {
            if (!widget.mouseClicked(mouseX, mouseY, button)) continue;
            if (focused != null) focused.setFocused(false);
            focused = widget;
            widget.setFocused(true);
            return true;
        }
        return false;
    }

    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Escape always closes here, with no shouldCloseOnEsc check to keep the screen open, and
        // Tab or arrow keys move no focus, unlike Minecraft.
        if (key == 256) { onClose(); return true; }
        return focused != null && focused.keyPressed(key, scanCode, modifiers);
    }

    public boolean charTyped(char character, int modifiers) { return focused != null && focused.charTyped(character, modifiers); }

    public void onClose() { minecraft.setScreen(null); }

    /**
     * Reads the client's shiftDown flag rather than polling the keyboard as Minecraft does.
     */
    public static boolean hasShiftDown() { return Minecraft.getInstance().shiftDown; }

    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) { return stack.getTooltipLines(minecraft.player); }
}
