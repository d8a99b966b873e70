// Stand-in for Minecraft's FriendlyByteBuf: varints, length-limited UTF-8 strings and plain values over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public int readVarInt() { return (int) readVar(5); }

    public long readVarLong() { return readVar(10); }

    private long readVar(int maxBytes) {
        long value = 0;
        for (int i = 0; ; i++) {
            // Varint and varlong overflow both throw IllegalArgumentException with this one
            // message, where the game throws RuntimeException naming VarInt or VarLong.
            if (i >= maxBytes) throw new IllegalArgumentException("VarInt too big");
            byte b = source.readByte();
            value |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf writeVarInt(int value) { return writeVarLong(value & 0xFFFFFFFFL); }

    public FriendlyByteBuf writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) { source.writeByte((int) (value & 0x7F) | 0x80); value >>>= 7; }
        source.writeByte((int) value);
        return this;
    }

    public String readUtf() { return readUtf(32767); }

    public String readUtf(int maxLength) {
        int bytes = readVarInt();
        // Throws IllegalArgumentException, where the game throws DecoderException for these
        // checks.
        if (bytes < 0 || bytes > maxLength * 3) throw new IllegalArgumentException("The received encoded string buffer length is invalid: " + bytes);
        String text = source.readCharSequence(bytes, StandardCharsets.UTF_8).toString();
        if (text.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        return text;
    }

    public FriendlyByteBuf writeUtf(String text) { return writeUtf(text, 32767); }

    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        // Throws IllegalArgumentException, where the game throws EncoderException.
        if (text.length() > maxLength) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeBoolean(boolean value) { source.writeBoolean(value); return this; }
    public double readDouble() { return source.readDouble(); }
    public FriendlyByteBuf writeDouble(double value) { source.writeDouble(value); return this; }
    public int readableBytes() { return source.readableBytes(); }
    public boolean release() { return source.release(); }
}
