// Stand-in for Minecraft's KeyMapping: a named key whose presses queue clicks until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final int key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) { this.key = key; }

    void press(int pressed) { if (pressed == key) clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
