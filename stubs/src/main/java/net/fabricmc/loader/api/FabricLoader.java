// 替身：Fabric Loader，游戏目录由启动器设置
package net.fabricmc.loader.api;

import java.nio.file.Path;

public class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();
	public Path gameDir = Path.of(".");

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getGameDir() {
		return gameDir;
	}
}
