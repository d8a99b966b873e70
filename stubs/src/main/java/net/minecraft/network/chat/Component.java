// Stand-in for Minecraft's chat Component: literal or translatable text with appended siblings; no language is loaded, so a key reads as itself.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class Component {
    /**
     * Carries no style and no arguments, and is sent as a flag, the text and the siblings, not in
     * the game's NBT-based component encoding.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(Component::write, Component::read);
    private final String text;
    private final boolean translatable;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text, boolean translatable) { this.text = text; this.translatable = translatable; }

    public static Component literal(String text) { return new Component(text, false); }

    public static Component translatable(String key) { return new Component(key, true); }

    public Component append(Component sibling) { siblings.add(sibling); return this; }

    public Component append(String text) { return append(literal(text)); }

    public String getString() {
        StringBuilder out = new StringBuilder(text);
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    private static void write(RegistryFriendlyByteBuf buf, Component component) {
        buf.writeBoolean(component.translatable).writeUtf(component.text).writeVarInt(component.siblings.size());
        for (Component sibling : component.siblings) write(buf, sibling);
    }

    private static Component read(RegistryFriendlyByteBuf buf) {
        boolean translatable = buf.readBoolean();
        Component component = new Component(buf.readUtf(), translatable);
        for (int i = buf.readVarInt(); i > 0; i--) component.append(read(buf));
        return component;
    }

    @Override public boolean equals(Object o) {
        return o instanceof Component c && c.translatable == translatable && c.text.equals(text) && c.siblings.equals(siblings);
    }

    @Override public int hashCode() { return text.hashCode() * 31 + siblings.hashCode(); }
}
