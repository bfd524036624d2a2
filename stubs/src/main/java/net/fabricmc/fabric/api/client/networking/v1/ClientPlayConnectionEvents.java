// 替身：Fabric API 客户端连接事件（不用的参数为 Object）
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public class ClientPlayConnectionEvents {
	public static final Event<Join> JOIN = new Event<>();

	public interface Join {
		void onPlayReady(Object handler, Object sender, Minecraft client);
	}
}
