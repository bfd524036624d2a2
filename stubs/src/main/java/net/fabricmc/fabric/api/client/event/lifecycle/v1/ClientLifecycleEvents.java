// 替身：Fabric API 客户端生命周期事件
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public class ClientLifecycleEvents {
	public static final Event<ClientStarted> CLIENT_STARTED = new Event<>();

	public interface ClientStarted {
		void onClientStarted(Minecraft client);
	}
}
