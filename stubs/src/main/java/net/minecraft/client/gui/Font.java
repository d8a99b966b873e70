// Stand-in for Minecraft's Font: text widths, measured with a small AWT font.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

public class Font {
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);

    /**
     * Uses rounded-up AWT sans-serif widths, not Minecraft's glyph widths.
     */
    public int width(String text) { return (int) Math.ceil(awt.getStringBounds(text, CONTEXT).getWidth()); }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = text.length();
        while (end > 0 && width(text.substring(0, end)) > maxWidth) end--;
        return text.substring(0, end);
    }
}
