// 替身：Minecraft 服务端玩家，只有名字和 UUID
package net.minecraft.server.level;

import java.util.UUID;

public class ServerPlayer {
	private final String name;
	private final UUID uuid;

	public ServerPlayer(String name, UUID uuid) {
		this.name = name;
		this.uuid = uuid;
	}

	public String getScoreboardName() {
		return name;
	}

	public UUID getUUID() {
		return uuid;
	}
}
