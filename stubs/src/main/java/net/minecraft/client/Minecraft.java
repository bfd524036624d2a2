// 替身：Minecraft 客户端，只有游戏目录和用户
package net.minecraft.client;

import java.io.File;

public class Minecraft {
	public final File gameDirectory;
	private final User user;

	public Minecraft(File gameDirectory, User user) {
		this.gameDirectory = gameDirectory;
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
