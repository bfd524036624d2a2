// 替身：Fabric Loader 客户端入口
package net.fabricmc.api;

public interface ClientModInitializer {
	void onInitializeClient();
}
