// Stand-in for Minecraft's CompoundTag: named strings, longs and nested compounds, with a network form.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Holds only strings, longs and nested compounds, where the game's CompoundTag takes any tag type.
 */
public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    public void putString(String key, String value) { tags.put(key, value); }
    public void putLong(String key, long value) { tags.put(key, value); }
    public void put(String key, CompoundTag value) { tags.put(key, value); }

    public String getString(String key) { return tags.get(key) instanceof String s ? s : ""; }
    public long getLong(String key) { return tags.get(key) instanceof Long l ? l : 0L; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public boolean contains(String key) { return tags.containsKey(key); }
    public void remove(String key) { tags.remove(key); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value instanceof CompoundTag c ? c.copy() : value));
        return copy;
    }

    /**
     * Writes an entry count and varint type ids (8 string, 4 long, 10 compound), not the game's
     * NBT layout of byte type ids closed by an end tag.
     */
    public static void write(FriendlyByteBuf buf, CompoundTag tag) {
        buf.writeVarInt(tag.tags.size());
        tag.tags.forEach((key, value) -> {
            buf.writeUtf(key);
            if (value instanceof String s) buf.writeVarInt(8).writeUtf(s);
            else if (value instanceof Long l) buf.writeVarInt(4).writeVarLong(l);
            else { buf.writeVarInt(10); write(buf, (CompoundTag) value); }
        });
    }

    public static CompoundTag read(FriendlyByteBuf buf) {
        CompoundTag tag = new CompoundTag();
        for (int i = buf.readVarInt(); i > 0; i--) {
            String key = buf.readUtf();
            int type = buf.readVarInt();
            tag.tags.put(key, switch (type) {
                case 8 -> buf.readUtf();
                case 4 -> buf.readVarLong();
                case 10 -> read(buf);
                default -> throw new IllegalArgumentException("Unknown tag type " + type);
            });
        }
        return tag;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag other && other.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
