// Stand-in for Minecraft 1.21.1's net.minecraft.network.codec.ByteBufCodecs: only the members this mod calls.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public interface ByteBufCodecs {
    /** 7 bits per byte, low bits first, high bit = more bytes follow (at most 5). */
    StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        public Integer decode(ByteBuf buf) {
            int value = 0;
            for (int i = 0; ; i++) {
                if (i >= 5) throw new IllegalStateException("VarInt too big");
                byte b = buf.readByte();
                value |= (b & 0x7F) << (7 * i);
                if ((b & 0x80) == 0) return value;
            }
        }

        public void encode(ByteBuf buf, Integer v) {
            int value = v;
            while ((value & ~0x7F) != 0) {
                buf.writeByte((value & 0x7F) | 0x80);
                value >>>= 7;
            }
            buf.writeByte(value);
        }
    };

    /** A VarInt byte length, then the UTF-8 bytes (at most 32767 characters). */
    StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        public String decode(ByteBuf buf) {
            int len = VAR_INT.decode(buf);
            // Only the byte count is checked here. Minecraft also rejects a decoded string over
            // 32767 characters, and it throws DecoderException rather than IllegalStateException.
            if (len > 32767 * 3) throw new IllegalStateException("String too long: " + len + " bytes");
            byte[] bytes = new byte[len];
            buf.readBytes(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }

        public void encode(ByteBuf buf, String s) {
            if (s.length() > 32767) throw new IllegalStateException("String too big (" + s.length() + " > 32767)");
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            VAR_INT.encode(buf, bytes.length);
            buf.writeBytes(bytes);
        }
    };

    /** A VarInt count, then each element. */
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> StreamCodec.of((buf, list) -> {
            VAR_INT.encode(buf, list.size());
            for (V v : list) element.encode(buf, v);
        }, buf -> {
            int n = VAR_INT.decode(buf);
            List<V> out = new ArrayList<>(n);
            for (int i = 0; i < n; i++) out.add(element.decode(buf));
            return out;
        });
    }
}
