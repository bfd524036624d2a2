// 替身：Minecraft 基础编解码器
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
	StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
		public String decode(ByteBuf buf) {
			return buf.readCharSequence(buf.readInt(), StandardCharsets.UTF_8).toString();
		}

		public void encode(ByteBuf buf, String value) {
			byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
			// Int length prefix without a cap; Minecraft uses a VarInt prefix and a
			// 32767-character limit.
			buf.writeInt(bytes.length);
			buf.writeBytes(bytes);
		}
	};
}
