// 替身：Minecraft 服务端，只有服务端目录
package net.minecraft.server;

import java.nio.file.Path;

public class MinecraftServer {
	private final Path serverDirectory;

	public MinecraftServer(Path serverDirectory) {
		this.serverDirectory = serverDirectory;
	}

	public Path getServerDirectory() {
		return serverDirectory;
	}
}
