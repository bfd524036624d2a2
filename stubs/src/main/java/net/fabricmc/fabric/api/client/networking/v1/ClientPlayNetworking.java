// 替身：Fabric API 客户端发包，经编解码器写入 ByteBuf 再读出，交给服务端
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPlayNetworking {
	// 当前连接：加入的服务端与玩家，由启动器设置
	public static ServerPlayNetworking.Context connection;

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void send(CustomPacketPayload payload) {
		StreamCodec codec = PayloadTypeRegistry.playC2S().codecs.get(payload.type());
		ByteBuf buf = Unpooled.buffer();
		// The receiver then runs at once on this thread; Fabric sends the packet over the
		// connection.
		codec.encode(buf, payload);
		((ServerPlayNetworking.PlayPayloadHandler) ServerPlayNetworking.RECEIVERS.get(payload.type())).receive((CustomPacketPayload) codec.decode(buf), connection);
	}
}
