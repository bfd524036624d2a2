// 替身：Fabric Loader 通用入口
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
